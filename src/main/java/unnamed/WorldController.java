package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.AngelChip;

/**
 * Table screen of mini-game mode 0, the 13-card game (GameMessageHandler handles its packets):
 * the own hand (kind 20), the cards each seat has put on the table (50, 53), whose turn it is
 * and which hand cards may be played (21), per-seat done flags (49), score events (51) and
 * table text (54). On this player's turn the middle soft key (discardCommand, which also takes
 * key 5) plays the selected hand cards through GameController.sendBytes (kind 21, the kind of
 * the turn packet); an empty selection passes.
 */
public final class WorldController extends BaseScreen3 {
   public static WorldController instance;

   /** The table is waiting for the round's data (cleared by kind 50). */
   public boolean waitingForData;
   /** The table changed and is redrawn. */
   public boolean dirty;
   private Vector hand = new Vector();
   private byte[][] tableCards = new byte[4][];
   private boolean[] doneSeats = new boolean[4];
   private byte[] playable = new byte[0];
   private int turnSeat = -1;
   private int turnValue;
   private int roundAmount;
   private byte roundFlags;
   private int cursor;

   public static WorldController getInstance() {
      if (instance == null) {
         instance = new WorldController();
      }

      return instance;
   }

   /** Kind 51: a score event for a unit at a seat. */
   public static void applyEvent(int seat, byte type, int unitId, int value) {
      showDelta(unitId, value);
      getInstance().dirty = true;
   }

   /** Clears the cards on the table. */
   public final void reset() {
      super.reset();
      this.tableCards = new byte[4][];
      this.doneSeats = new boolean[4];
      this.dirty = true;
   }

   public final void refresh() {
      super.refresh();
      this.dirty = true;
   }

   /** Cards a seat has put on the table. */
   public final void applyBytes(int seat, byte[] cards) {
      if (seat >= 0 && seat < this.tableCards.length) {
         this.tableCards[seat] = cards;
      }
      this.dirty = true;
   }

   /** A seat is done (or not) with the round. */
   public final void applyFlag(int seat, int id, boolean done) {
      if (seat >= 0 && seat < this.doneSeats.length) {
         this.doneSeats[seat] = done;
      }
      this.dirty = true;
   }

   /** A new hand of 13 cards, with the stake and the round flags. */
   public final void applyResult(int amount, byte flags, Vector cards) {
      this.roundAmount = amount;
      this.roundFlags = flags;
      this.hand = cards;
      this.cursor = 0;
      this.roundActive = true;
      this.dirty = true;
   }

   /** Whose turn it is (a player id), the hand indexes that may be played, and the turn value. */
   public final void loadMap(int id, byte[] playable, int value) {
      this.turnSeat = teamIndex(id);
      this.playable = playable;
      this.turnValue = value;
      active = id == AngelChip.model.id;
      this.secondItem = active ? discardCommand : this.rootMenu;
      this.dirty = true;
   }

   /** The play soft key. */
   public final void discard() {
      this.playSelected();
   }

   public final void handleInput() {
      if (this.hand.size() == 0) {
         return;
      }

      if (MainCanvas.consumeKey(4)) {
         this.cursor = (this.cursor + this.hand.size() - 1) % this.hand.size();
      } else if (MainCanvas.consumeKey(6)) {
         this.cursor = (this.cursor + 1) % this.hand.size();
      } else if (MainCanvas.consumeKey(2) || MainCanvas.consumeKey(8)) {
         Card card = (Card)this.hand.elementAt(this.cursor);
         card.selected = !card.selected;
      } else if (MainCanvas.consumeKey(5)) {
         this.playSelected();
      }
   }

   private void playSelected() {
      int count = 0;
      for (int i = 0; i < this.hand.size(); ++i) {
         if (((Card)this.hand.elementAt(i)).selected) {
            ++count;
            // only the hand indexes of the turn packet may be played
            boolean allowed = false;
            for (int k = 0; k < this.playable.length; ++k) {
               allowed |= this.playable[k] == i;
            }
            if (!allowed) {
               return;
            }
         }
      }

      byte[] values = new byte[count];
      count = 0;
      for (int i = this.hand.size() - 1; i >= 0; --i) {
         Card card = (Card)this.hand.elementAt(i);
         if (card.selected) {
            values[count++] = card.value;
            this.hand.removeElementAt(i);
         }
      }

      if (this.cursor >= this.hand.size()) {
         this.cursor = 0;
      }

      GameController.getInstance().sendBytes(values);
      active = false;
      this.secondItem = this.rootMenu;
      this.dirty = true;
   }

   public final void paint(Graphics g) {
      this.paintBoard(g);
      int step = this.hand.size() > 0 ? (MainCanvas.screenWidth - 30) / this.hand.size() : 0;
      for (int i = 0; i < this.hand.size(); ++i) {
         Card card = (Card)this.hand.elementAt(i);
         card.posX = 4 + i * step;
         card.posY = MainCanvas.screenHeight - 60 - (card.selected ? 8 : 0);
         if (i == this.cursor && active) {
            card.drawEdge(g);
         } else {
            card.drawFull(g);
         }
      }

      for (int seat = 0; seat < this.tableCards.length; ++seat) {
         if (this.tableCards[seat] != null && avatarPositions != null && seat < avatarPositions.length) {
            for (int i = 0; i < this.tableCards[seat].length; ++i) {
               Card card = new Card(this.tableCards[seat][i]);
               card.posX = avatarPositions[seatPositions[seat]].posX + i * 8;
               card.posY = avatarPositions[seatPositions[seat]].posY;
               card.drawCompact(g, false);
            }
         }
      }

      this.dirty = false;
      super.paint(g);
   }
}
