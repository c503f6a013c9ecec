// Stand-in for the consent (UMP) SDK's update-failure listener; the stand-in update never fails, so nothing calls it.
package callbacks;

public final class FailureListener {
}
