package unnamed;

/**
 * Popup filter: PopupMenu.open does not show a popup whose title this filter matches.
 * pendingCount is a setting synced from the score list (ScoreSync).
 */
public final class MessageFilter {
   public static int pendingCount;

   public static boolean filterMessage(String title) {
      // Matches no title, so every popup is shown.
      return false;
   }
}
