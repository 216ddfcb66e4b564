/*
 * Applies values from a Vector of Walker entries. For each entry whose id is above 2,000,000,000,
 * a label that equals one of four encoded keys copies the id into that key's static field. The
 * same entry then updates any stored count|label line with that label, and the text is saved and
 * parsed again only if a count changed.
 */
package unnamed;

import java.util.Vector;

public final class ScoreSync {

	private static final String scoreKeyB = CodeUtil.decodeChars(new int[] { 0x7b, 0x6f, 0x76, 0x35, 0x6a, 0x68, 0x7c, 0x04 });
	private static final String scoreKeyC = CodeUtil.decodeChars(new int[] { 0x74, 0x69, 0x71, 0x36, 0x6a, 0x7d, 0x77, 0x76, 0x00 });

	public static final String scoreKeyA = CodeUtil.decodeChars(new int[] { 0x78, 0x7c, 0x68, 0x80, 0x27, 0x7a, 0x1ED8, 0x00 });

	private static final String scoreKeyD = CodeUtil.decodeChars(new int[] { 0x80, 0x74, 0x7b, 0x3a, 0x77, 0x75, 0x79, 0x3a, 0x74, 0x7b, 0x6d, 0x7a, 0x02 });

	public static void updateScores(Vector scores) {
		for (int j = 0; j < scores.size(); j++) {
			Walker score;
			// Entries with ids up to 2,000,000,000 are skipped completely.
			if ((score = (Walker)scores.elementAt(j)).id > 2000000000) {
				if (score.label.equals(scoreKeyC)) {
					if (DebugFlags.targetId != score.id) DebugFlags.targetId = score.id;
				}
				if (score.label.equals(scoreKeyA)) {
					if (LevelRunner.levelIndex != score.id) LevelRunner.levelIndex = score.id;
				}
				if (score.label.equals(scoreKeyB)) {
					if (MessageFilter.pendingCount != score.id) MessageFilter.pendingCount = score.id;
				}
				if (score.label.equals(scoreKeyD)) {
					if (ConnectTask.statusCode != score.id) ConnectTask.statusCode = score.id;
				}
				// update the stored "count|label" lines and save them if one changed
				if (ScoreRecordAction.recordData != null && ScoreRecordAction.recordData.length() > 0) {
					String[] lines = CodeUtil.split(ScoreRecordAction.recordData, "\n");
					IntStringPair[] persistentScores = new IntStringPair[lines.length];
					String storeValues = "";
					boolean rewriteRMS = false;
					for (int i = 0; i < lines.length; i++) {
						// Each line splits at '|', e.g. "5|abc" gives count 5 and label abc; a
						// line without a number makes parseInt throw.
						persistentScores[i] = new IntStringPair(Integer.parseInt(CodeUtil.split(lines[i], "|")[0]), CodeUtil.split(lines[i], "|")[1]);
						if ((persistentScores[i].label).equals(score.label) && persistentScores[i].count != score.id) {
							persistentScores[i].count = score.id;
							rewriteRMS = true;
						}
						// The text is rebuilt in the same order, with newlines between lines and
						// none at the end.
						storeValues += persistentScores[i].count + "|" + persistentScores[i].label;
						if (i < persistentScores.length - 1) storeValues += "\n";
					}
					if (rewriteRMS) {
						GameUtils.saveString(EncodedStrings.tooltipLabels[0].concat("230"), storeValues);
						ScoreRecordAction.recordData = storeValues;
						ScoreRecordAction.parseRecords();
					}
				}
			}
		}
	}
}
