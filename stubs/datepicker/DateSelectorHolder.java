// Stand-in for the Material date picker as its header toggle's click uses it (MaterialDatePicker's getDateSelector() is not public).
package datepicker;

/**
 * No date selector is ever made here, so the click throws right after reading it.
 */
public abstract class DateSelectorHolder {
    public abstract Object getDateSelector();
}
