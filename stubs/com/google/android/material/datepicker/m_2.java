// Stand-in for a Material date picker internal (not public), under the name the code keeps.
package com.google.android.material.datepicker;

public abstract class m_2 {
    public abstract void c0();
}
