package dialogs;

/**
 * The three buttons of a DialogBuilder dialog.
 */
public enum DialogAction {
    POSITIVE, NEGATIVE, NEUTRAL
}
