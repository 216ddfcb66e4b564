/*
 * Checks a two-field form before submitting it. An empty field shows the matching error entry, and
 * the first field is checked first. Otherwise the name and both texts are sent as code 200, the
 * screen is updated from its first item, and the default message is shown.
 */
package unnamed;

public final class SubmitFormAction implements Action
{
    private ListMenuScreen screen;
    private final String name;
    private final TextInputField[] fields;

    public SubmitFormAction(ListMenuScreen screen, String name, TextInputField[] fields)
    {
        super();
        this.screen = screen;
        this.name = name;
        this.fields = fields;
    }

    public final void execute()
    {
        ListMenuScreen target = this.screen;
        String formName = this.name;
        // fields must hold at least two entries, and only the first two are read.
        String firstText = this.fields[0].getText();
        String secondText = this.fields[1].getText();

        if (firstText.equals(""))
        {
            MainCanvas.launchUrl(StringTable.fieldErrors[0]);
        }
        else if (secondText.equals(""))
        {
            MainCanvas.launchUrl(StringTable.fieldErrors[1]);
        }
        else
        {
            PacketSender3.getInstance().sendThreeStringsB(formName, firstText, secondText);
            target.onPointerDragged(((GameScreen) target).firstItem.type, ((GameScreen) target).firstItem.param);
            MainCanvas.showDefaultMessage();
        }
    }
}
