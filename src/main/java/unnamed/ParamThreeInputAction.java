package unnamed;

import main.AngelChip;

/**
 * Two-step entry of the MenuOpener(3) menu, the twin of ConfirmAction3 (which sets the first
 * player stat, there called amounts[0]) for the third stat, stats[2]: unconfirmed it opens the
 * number prompt with a confirmed copy of itself; confirmed it stores the entered number and
 * shows it.
 */
public final class ParamThreeInputAction implements Action {
    private boolean confirmed;

    public ParamThreeInputAction(boolean value) {
        this.confirmed = value;
    }

    public void execute() {
        if (!this.confirmed) {
            Navigator2.show(StringDecoderB.decode("Aq\u1eee}72\u1eda5+`\u1ed23", (10 + ((10 + 10) + ((10 + 10) + (10 + 10))) + (4 << 2)) / (7 << 2), 42), new ParamThreeInputAction(true), 1);
        } else {
            AngelChip.model.stats[2] = Integer.parseInt(Navigator2.currentTitle());
            MainCanvas.launchUrl(new StringBuffer().append(StringDecoderA.xorDecode((14 + 14 + (14 << 2) + (4 + (4 + 4))) / (14 << 2), 25, "\u0001\u00een`2:d\u1ea7sv,`\u00ect;lf\u1ef9vp+\u1ea3u4!\u00a6e\u0012")).append(AngelChip.model.stats[2]).append(StringDecoderA.xorDecode((16 + 16 + (16 << 2) + (3 + 3)) / (6 + (6 + 6)), 19, "y(")).toString());
        }
    }
}
