package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * The farm's result handler. PacketDispatcher makes it fallbackHandler when the farm's cache head
 * (-58) arrives, as ServerMessageHandler.register does for the lobby, until the next location (-1)
 * installs PacketHandler again. The farm's replies reuse the numbers of its requests, which
 * PacketHandler reads as location kinds; a kind the farm does not read goes on to PacketHandler,
 * the farm yard being a location. The layouts are in PacketDispatcher's class comment.
 */
public final class FarmHandler implements ResultHandler {
	/**
	 * Created eagerly; register only points the dispatcher at this single instance.
	 */
	public static FarmHandler instance = new FarmHandler();

	public static void register() {
		PacketDispatcher.getInstance().fallbackHandler = instance;
	}

	public final void onResult(DataStream stream) {
		// A read or image error is printed and the packet dropped; it is not passed on to
		// PacketHandler.
		try {
			DataInputStream in = stream.input();
			switch (stream.kind) {
			case -58: {
				// Wire order: a count byte, that many short ids, then two ints.
				short[] ids = new short[in.readByte()];
				for (int i = 0; i < ids.length; ++i) {
					ids[i] = in.readShort();
				}

				int sectors = in.readInt();
				SaveState.load((byte) ids.length, ids, sectors, in.readInt());
				return;
			}
			case 54: {
				short index = in.readShort();
				short id = in.readShort();
				// Both shorts come off the stream before the length-prefixed bytes, in wire order.
				SaveState.updateImage(index, id, readBytes(in));
				return;
			}
			case 55:
				SaveState.loadSectors(readBytes(in));
				return;
			case 56:
				SaveState.loadItems(readBytes(in));
				return;
			case 82: {
				TileImage entry = SaveState.getImageEntry(in.readShort());
				byte[] data = readBytes(in);
				// If createImage throws, the catch drops the packet and the entry keeps its old
				// image and size.
				entry.image = Image.createImage(data, 0, data.length);
				entry.width = (short) entry.image.getWidth();
				entry.height = (short) entry.image.getHeight();
				// Stamps the load time in whole seconds.
				entry.frameIndex = (int) (System.currentTimeMillis() / 1000L);
				return;
			}
			case 60:
			// Both kinds carry the full farm layout that readFarm reads.
			case 84:
				readFarm(in);
				return;
			case 64: {
				// Reading plot into a local first keeps the wire order: the byte, then the short.
				byte plot = in.readByte();
				BattleScreen.getInstance().setBuildPlacement(plot, in.readShort());
				Pauser.wakePauseWaiters();
				return;
			}
			case 66: {
				byte plot = in.readByte();
				BattleScreen.addSpoil(plot, in.readInt());
				// the farm round and SyncTask replant once their harvest is answered
				Pauser.wakePauseWaiters();
				return;
			}
			case 69: {
				int owner = in.readInt();
				int money = in.readInt();
				BattleScreen.logEvent(owner, money, (byte) 0, in.readUTF());
				return;
			}
			case 65: {
				Monster monster = BattleScreen.findMonster(in.readByte());
				// health is always read; the three flags are read only when the monster exists.
				byte health = in.readByte();
				if (monster != null) {
					// The old percent is passed before it is overwritten, so the change can be
					// shown.
					BattleScreen.showValueChange(monster.healthPercent, health, null, monster);
					monster.healthPercent = health;
					monster.sideArrows[0] = in.readBoolean();
					monster.sideArrows[1] = in.readBoolean();
					monster.arrived = in.readBoolean();
				}
				// SyncTask2 feeds until a result clears this
				Pauser.mailOpen = false;
				Pauser.wakePauseWaiters();
				return;
			}
			case 70:
			case 73: {
				byte id = in.readByte();
				BattleScreen.removeMonster(id, in.readInt());
				// WorkerTask waits on soundOn for its 73s, the farm round on the pause
				Pauser.soundOn = false;
				Pauser.wakePauseWaiters();
				return;
			}
			case 74: {
				byte id = in.readByte();
				int amount = in.readInt();
				// Waiters are woken before the grant is applied.
				Pauser.wakePauseWaiters();
				BattleScreen.grantItem(id, amount);
				return;
			}
			case 63: {
				int amount = in.readInt();
				int value = in.readInt();
				BattleScreen.getInstance().removeItem(amount, value, in.readShort());
				return;
			}
			case 62:
			case 71: {
				ItemDef item = new ItemDef();
				item.typeId = in.readShort();
				item.quantity = in.readInt();
				int value = in.readInt();
				// value and the trailing byte go to addItemRecord, not into the ItemDef.
				BattleScreen.addItemRecord(item, value, in.readByte());
				Pauser.wakePauseWaiters();
				return;
			}
			default:
				// Other kinds go to PacketHandler; with no handler installed they are dropped.
				if (PacketHandler.instance != null) {
					PacketHandler.instance.onResult(stream);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The farm: loadChapter's four lists, the plots, the animals and the resources, then enterChapter. */
	private static void readFarm(DataInputStream in) throws IOException {
		int owner = in.readInt();
		byte width = in.readByte();
		byte height = in.readByte();
		short turns = in.readShort();
		int seconds = in.readInt();
		Vector units = readItems(in);
		Vector spoils = readItems(in);
		Vector roster = readItems(in);
		Vector reserves = readItems(in);
		byte mode = in.readByte();
		// loadChapter runs before the plots and animals are read, so its lists are in place when
		// enterChapter starts.
		BattleScreen.loadChapter(units, spoils, roster, reserves, mode, in.readBoolean());
		Vector plots = new Vector();
		// The counts are signed bytes; a zero or negative count reads no entries.
		for (int i = in.readByte(); i > 0; --i) {
			Tile tile = new Tile();
			tile.kind = in.readByte();
			tile.unitId = in.readShort();
			tile.counter = in.readInt();
			tile.moveCount = in.readByte();
			tile.reserved = in.readBoolean();
			tile.progress = in.readByte();
			tile.canAttack = in.readBoolean();
			tile.canRecruit = in.readBoolean();
			plots.addElement(tile);
		}

		Vector animals = new Vector();
		for (int i = in.readByte(); i > 0; --i) {
			byte id = in.readByte();
			short type = in.readShort();
			// the pond's creatures (kind 4: water cells, the second food side), those collected at
			// the markers of kinds 1 and 2 (one slot per type), or the others
			UnitSlot slot = SaveState.findTile(type);
			// A type with no slot is treated as kind 0.
			byte kind = slot == null ? 0 : slot.type;
			Monster monster = kind == 4 ? new Enemy(type, kind) : kind == 1 || kind == 2 ? (Monster) new ArchIcon(type, kind) : new Archer(type, kind);
			monster.id = id;
			monster.age = in.readInt();
			monster.healthPercent = in.readByte();
			monster.readyCount = in.readByte();
			monster.sideArrows[0] = in.readBoolean();
			monster.sideArrows[1] = in.readBoolean();
			monster.arrived = in.readBoolean();
			animals.addElement(monster);
		}

		TimedSprite resources = new TimedSprite();
		resources.level = in.readShort();
		resources.iconId = in.readShort();
		resources.labelIconId = in.readShort();
		resources.spawnCount = in.readShort();
		resources.remainingTime = in.readInt();
		// Set before enterChapter, so the chapter starts with this farm's resources already in
		// place.
		BattleScreen.resources = resources;
		BattleScreen.getInstance().enterChapter(owner, plots, animals, width, height, turns, seconds);
	}

	/** byte count, then (short typeId, int quantity) each. */
	private static Vector readItems(DataInputStream in) throws IOException {
		Vector items = new Vector();
		// A count of 3 reads three (short, int) pairs, 18 bytes in all.
		for (int i = in.readByte(); i > 0; --i) {
			ItemDef item = new ItemDef();
			item.typeId = in.readShort();
			item.quantity = in.readInt();
			items.addElement(item);
		}

		return items;
	}

	private static byte[] readBytes(DataInputStream in) throws IOException {
		// An int length comes first; readFully blocks until every byte has arrived, or throws
		// EOFException at the end of the stream.
		byte[] data = new byte[in.readInt()];
		in.readFully(data);
		return data;
	}
}
