package unnamed;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundManager {
	private Player player;
	private int volume;

	private Vector soundData, soundKeys;

	// Get index of specified track key id
	public final int indexOfKey(String key) {
		// Create key store
		if (soundKeys == null)
			soundKeys = new Vector();

		// Search for key
		for (int i = 0; i < soundKeys.size(); i++) {
			if (((String) soundKeys.elementAt(i)).equals(key))
				return i;
		}

		// Return not found
		return -1;
	}

	// Add sound data
	public final void addSound(byte[] soundBytes, byte id) {
		// Create sound store
		if (soundData == null) {
			soundData = new Vector();
			soundKeys = new Vector();
		}

		try {
			// Save sound data
			soundKeys.addElement(new StringBuffer().append(id).toString());
			soundData.addElement(soundBytes);

			// Play added sound
			instance.play(soundBytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Stop playing
	public final void stop() {
		if (player != null) {
			if (player.getState() == Player.STARTED) {
				try {
					player.stop();
				} catch (MediaException e) {
					e.printStackTrace();
				}
			}
			player.close();
		}
	}

	// Set sound data to play back
	public final void play(byte[] soundBytes) {
		// If there is a sound playing
		stop();

		// Try create player and start playing
		try {
			// Open stream reader
			ByteArrayInputStream inStream = new ByteArrayInputStream(soundBytes);

			// Create and play sound
			player = Manager.createPlayer(inStream, TextLookup.decodeString("", 1, 56));
			player.setLoopCount(1);

			// Close reader
			inStream.close();

			// If not muted
			if (volume <= 0)
				return;

			// Start playing sound at the set volume
			player.start();
			((VolumeControl) ((Controllable) player).getControl(MainMenu.transformString(3, 80, "")))
					.setLevel(volume * 20);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void setVolume(int v) {
		if (player != null && player.getState() != Player.CLOSED) {
			try {
				if (v > 0) {
					player.start();
					((VolumeControl) ((Controllable) player)
							.getControl(BattleScreen.decodeString("", 5)))
							.setLevel(v * 20);
				} else
					player.stop();
			} catch (MediaException e) {
				e.printStackTrace();
			}
		}
		volume = v;
	}
	
	public final void playWithPrompt(String song, byte id) {
		if(playMode == 0)
			return;
		
		// Next action
		Action action = new RecordSelectAction(this, id);
		
		if(playMode == 1)
			action.execute();
			
		else {
			// Menu items
			Vector menu = new Vector();
			
			// While the flag is set, no prompt: the level is saved and the song plays
			if (Game.pausedFlag) {
				SettingsMenu.getInstance().save(SettingsMenu.getInstance().level / 10);
				action.execute();
			} else {
				menu.addElement(new MenuItem(Resources.settingsLabels[1], new PlaySoundAction(action)));
				menu.addElement(new MenuItem(Resources.settingsLabels[2], new DelayedAction(action)));
				menu.addElement(new MenuItem(Resources.labelP, new CounterResetTask(this)));
				menu.addElement(new MenuItem(Resources.settingsLabels[0], new ChainedAction(action)));
	
				MainCanvas.showDialog(song, menu);
			}
		}
	}

	public static Vector getSoundData(SoundManager manager) {
		return manager.soundData;
	}

	// 0 disables playback, 1 plays without asking, otherwise the user is asked
	public int playMode = -1;

	public static SoundManager instance = new SoundManager();
}
