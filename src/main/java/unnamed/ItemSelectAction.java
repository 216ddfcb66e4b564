package unnamed;

/**
 * Confirm action of Game.confirmRecipe: asks the server to craft the recipe (its category and id)
 * and shows the wait message; the reply is Game.onRecipeCrafted.
 */
public final class ItemSelectAction implements Action
{
	private final ItemDef recipe;

	public ItemSelectAction(ItemDef recipe)
	{
		this.recipe = recipe;
	}

	public final void execute()
	{
		// The wait message goes up first, so it is already showing when the reply arrives.
		MainCanvas.showDefaultMessage();
		// Sent as a byte then a short: level carries the category, typeId the recipe id.
		PacketSender3.getInstance().sendByteShort(this.recipe.level, this.recipe.typeId);
	}
}
