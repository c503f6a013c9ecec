// Stand-in for a Material text field's end icon (not public).
package textfield;

public abstract class ButtonHolder {
    public abstract void onIconClick();
}
