package unnamed;

import main.AngelChip;

public final class ActionHandler implements Action {
    private final TextLine target;
    
    public ActionHandler(TextLine target) {
        this.target = target;
    }

    @Override
    public final void execute() {
        if (this.target.type != -1) {
            PacketSender3.getInstance().sendIntCommandC(this.target.type);
            MainCanvas.showDefaultMessage();
        } else {
            if (this.target.text != null && !this.target.text.equals("")) {
                AngelChip.openUrl(this.target.text);
                return;
            }
            AngelChip.launchTask(this.target.url, String.valueOf(this.target.value));
        }
    }
}
