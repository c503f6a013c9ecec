/*
 * Abstract ConstraintLayout base implementing LayoutHost; its only constructor passes null context
 * and attributes.
 */
package app.widget;

import viewsupport.LayoutHost;

import androidx.constraintlayout.widget.ConstraintLayout;

public abstract class BaseConstraintLayout extends ConstraintLayout implements LayoutHost {
    public static final int DEFAULT_STYLE = 0;

    protected BaseConstraintLayout() {
        super(null, null);
    }
}
