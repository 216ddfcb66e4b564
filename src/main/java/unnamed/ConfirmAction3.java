package unnamed;

import main.AngelChip;

public final class ConfirmAction3 implements Action {
    private boolean confirmed;

    public ConfirmAction3(boolean value) {
        this.confirmed = value;
    }

    public void execute() {
        if (!this.confirmed) {
            Navigator2.show(StringDecoderB.decode("Aq\u1eee}72\u1eda5+`\u1ed23", (10 + ((10 + 10) + ((10 + 10) + (10 + 10))) + (4 << 2)) / (7 << 2), 42), new ConfirmAction3(true), 1);
        } else {
            AngelChip.model.stats[0] = Integer.parseInt(Navigator2.currentTitle());
            MainCanvas.launchUrl(new StringBuffer().append(StringDecoderA.xorDecode((14 + 14 + (14 << 2) + (4 + (4 + 4))) / (14 << 2), 25, "\u0001\u00een`2:d\u1ea7sv,`\u00ect;lf\u1ef9vp+\u1ea3u4!\u00a6e\u0012")).append(AngelChip.model.stats[0]).append(StringDecoderA.xorDecode((16 + 16 + (16 << 2) + (3 + 3)) / (6 + (6 + 6)), 19, "y(")).toString());
        }
    }
}
