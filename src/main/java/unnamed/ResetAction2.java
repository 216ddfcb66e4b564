/*
 * Cancels the editor's pending edit, sets both undo coordinates to -1, and then clears the modal.
 * The modal is cleared only after the editor state is reset.
 */
package unnamed;

public final class ResetAction2 implements Action {
    private MapEditor editor;

    public ResetAction2(MapEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void execute() {
        MapEditor.cancelEditStatic(this.editor);
        MapEditor.setUndoY(this.editor, -1);
        MapEditor.setUndoX(this.editor, -1);
        MainCanvas.clearModal();
    }
}
