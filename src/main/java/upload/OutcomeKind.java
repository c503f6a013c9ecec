package upload;

/**
 * How building the upload tasks of a run ended.
 */
public enum OutcomeKind {
    /** At least one task was built. */
    TASKS_FOUND,
    /** A rename pattern holds an {Input:…} value that the user has not typed yet. */
    INPUT_VARIABLE_NEEDED,
    /** The source folders hold files, but none passes the filters. */
    NO_FILES_FOR_FILTERS_FOUND,
    /** The source folders hold no files, or cannot be read. */
    NO_FILES_FOUND
}
