/*
 * Fallback receiver for server packets. install creates one shared instance and registers it on
 * PacketDispatcher as the fallback handler. onResult switches on the packet kind, reads that
 * kind's fields from the stream in a fixed order, and passes them to Game, ItemSelector,
 * LevelState or MainCanvas. readUnit parses the unit record used by kind 51. A read or runtime
 * error stops the packet and is only printed.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import main.AngelChip;

public final class PacketHandler extends Panel implements ResultHandler {
	public static PacketHandler instance;

	/**
	 * Calling this again reuses the existing instance but registers it once more.
	 */
	public static void install() {
		if (instance == null) {
			instance = new PacketHandler();
		}

		PacketDispatcher.getInstance().fallbackHandler = instance;
	}

	public final void onResult(DataStream stream) {
		try {
			// Each case must read exactly its fields in order. Kind 78 and unlisted kinds read
			// nothing and do nothing.
			switch (stream.kind) {
			case 51:
				Game.getInstance();
				Game.addUnit(readUnit(stream));
				break;
			case 78:
				break;
			case 58:
				int id = stream.input().readInt();
				int itemId = stream.input().readInt();
				short unitType = stream.input().readShort();
				String name = "";
				// A unit type of -1 means a name string follows; kind 58 then continues with
				// timeout and order.
				if (unitType == -1) {
					name = stream.input().readUTF();
				}

				int timeout = stream.input().readInt();
				byte order = stream.input().readByte();
				Game.getInstance().onTradeResult(id, itemId, unitType, name, timeout, order);
				break;
			case 59:
				id = stream.input().readInt();
				itemId = stream.input().readInt();
				unitType = stream.input().readShort();
				name = "";
				short facing = 0;
				// In kind 59 the name and the facing short exclude each other: -1 brings a name,
				// any other type brings a facing.
				if (unitType == -1) {
					name = stream.input().readUTF();
				} else {
					facing = stream.input().readShort();
				}

				Game.getInstance().onInteractionResult(id, itemId, unitType, name, facing);
				break;
			case 53:
				id = stream.input().readInt();
				Game.getInstance();
				Game.removeUnit(id);
				break;
			case 55:
				PacketDispatcher.handleNameUpdate(stream);
				break;
			case 54:
				PacketDispatcher.handleStatusUpdate(stream);
				break;
			case 92:
				// The assignment stores the flag in Game.dirtyFlag, and the timeout short is
				// present and read only when the flag is true.
				if (Game.dirtyFlag = stream.input().readBoolean()) {
					AngelChip.model.timeout = stream.input().readShort();
				}
				break;
			case 57:
				id = stream.input().readInt();
				byte value = stream.input().readByte();
				Game.getInstance();
				Game.setState(id, value);
				break;
			case 82:
				id = stream.input().readInt();
				ItemSelector.getInstance().selectEntry(id);
				break;
			case 86:
				boolean hide = stream.input().readBoolean();
				name = "";
				if (!hide) {
					name = stream.input().readUTF();
				}

				ItemSelector.getInstance().setName(hide, name);
				break;
			case 91:
				id = stream.input().readInt();
				short width = stream.input().readShort();
				short height = stream.input().readShort();
				// The block count is a signed byte, and each block is a short length followed by
				// that many bytes.
				int blockCount = stream.input().readByte();
				byte[][] blocks = new byte[blockCount][];
				for (int i = 0; i < blockCount; ++i) {
					int size = stream.input().readShort();
					blocks[i] = new byte[size];
					stream.input().read(blocks[i]);
				}

				ItemSelector.getInstance().applyBlocks(id, width, height, blocks);
				break;
			case 60:
				byte len = stream.input().readByte();
				int[] values = new int[len];
				for (int i = 0; i < len; ++i) {
					// Each entry is a signed byte widened to int, so byte values above 127 arrive
					// negative.
					values[i] = stream.input().readByte();
				}

				Game.getInstance().showItemGrid(values);
				MainCanvas.clearModal();
				break;
			case 84:
				id = stream.input().readInt();
				short slotValue = stream.input().readShort();
				ItemSelector.getInstance().setSlot(id, slotValue);
				break;
			case 87:
				id = stream.input().readInt();
				byte animType = stream.input().readByte();
				ItemSelector.getInstance();
				UnitAnimation effect;
				GameModel model;
				if ((model = MapConstants.findModel(id)) != null) {
					// An effect is added only for a unit found on the map in state 2 or 13. Its
					// last entry starts 70 to the right, plus 35 per scale step above 1, plus a
					// random offset; at scale 2 that is posX + 105 + randomInt(25).
					if ((model.state == 2) || (model.state == 13)) {
						effect = new UnitAnimation();
						MainCanvas.actors.addElement(effect);
						effect.setUnit(model);
						effect.init();
						effect.entries[effect.count - 1].posX = model.posX + 70 + ((GameScreen.scale - 1) * 35)
								+ GameUtils.randomInt(25);
						effect.entries[effect.count - 1].posY = model.posY;
						effect.target = -1;
						effect.phase = 1;
						effect.start(1);
						switch (animType) {
						// Type 3 falls through to type 2: it loops at speed 2 and also fades out,
						// while type 2 only fades out.
						case 3:
							effect.loop = true;
							effect.speed = 2;
						case 2:
							effect.fadeOut = true;
							break;
						default:
							break;
						}
					}

				}
				break;
			case 85:
				id = stream.input().readInt();
				ItemSelector.getInstance().clearSlot(id);
				break;
			case 88:
				id = stream.input().readInt();
				byte bonus1 = stream.input().readByte();
				byte bonus2 = stream.input().readByte();
				int bonus3 = stream.input().readInt();
				short icon = stream.input().readShort();
				ItemSelector.getInstance();
				// fall back to the item list when the unit is not on the map
				if ((model = MapConstants.findModel(id)) == null) {
					if (ItemListScreen.items != null) {
						// The scan does not stop at a match, so if ids repeat, the last matching
						// item is used.
						for (int i = 0; i < ItemListScreen.items.size(); ++i) {
							GameModel candidate;
							if ((candidate = (GameModel) ItemListScreen.items.elementAt(i)).id == id) {
								model = candidate;
							}

						}
					}

				}

				if (model != null) {
					Vector data = new Vector();
					// Opens a one-page menu titled with the reward text whose only entry is a
					// ResultPanel for the unit.
					data.addElement(new ResultPanel(model, bonus1, bonus2, bonus3, icon));
					LevelState.getInstance().openMenu(new String[] { StringTable.rewardTitle }, new Vector[1],
							data);
					LevelState.getInstance().onShow2();
				}

				MainCanvas.clearModal();
				break;
			// The negative kinds are byte-range packet codes handled like the others.
			case -68:
				byte type = stream.input().readByte();
				id = stream.input().readInt();
				Game.getInstance();
				Game.applyItem(type, id);
				break;
			case -69:
				MainCanvas.showMessage(StringTable.startMessage, new ExitAction2());
				break;
			case 93:
				id = stream.input().readInt();
				int position = stream.input().readInt();
				Game.getInstance().startCeremony(id, position);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads id, name, a byte count of effect shorts, then x and y, which also become the target so
	 * the unit starts still, then speed, stamina, cost and rank.
	 */
	public static GameModel readUnit(DataStream stream) throws IOException {
		GameModel model = new GameModel();
		model.id = stream.input().readInt();
		model.setName(stream.input().readUTF());
		int count = stream.input().readByte();
		for (int i = 0; i < count; ++i) {
			model.addEffect(new DataRecord(stream.input().readShort()));
		}

		model.posX = model.targetX = stream.input().readShort();
		model.posY = model.targetY = stream.input().readShort();
		model.startSpeed = stream.input().readByte();
		// sent as a percentage to subtract from 100
		model.stamina = (byte) (100 - stream.input().readByte());
		model.cost = stream.input().readShort();
		model.rank = stream.input().readShort();
		return model;
	}

}
