package unnamed;

/**
 * Holder of the level index taken from the score list (ScoreSync, ScoreRecordAction).
 */
public final class LevelRunner {
   /**
    * 0 until a score entry sets it.
    */
   public static int levelIndex;
}
