/*
 * Action that writes one integer into one of the AngelChip.model settings, chosen by a field code
 * fixed when it is built.
 */
package unnamed;

import main.AngelChip;

public final class FieldSetter implements Action
{
    private int value;
    private int afield;
    
    public FieldSetter(final int field, final int value) {
        this.afield = field;
        this.value = value;
    }
    
    public void execute() {
        // Code 0 narrows the value to a byte for modeSetting, while 1 and 2 narrow it to a short;
        // any other code changes nothing.
        switch (this.afield) {
            case 0: {
                AngelChip.model.modeSetting = (byte)this.value;
                break;
            }
            case 1: {
                AngelChip.model.primarySetting = (short)this.value;
                break;
            }
            case 2: {
                AngelChip.model.secondarySetting = (short)this.value;
                break;
            }
        }
    }
}
