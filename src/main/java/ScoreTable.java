/*
 * Holds a header read from a stream and a 3-by-3 grid of best scores, each with the choice that
 * produced it. read parses a version and a typed field list into strings and flags. reset rebuilds
 * the grid and must run before record, which indexes it directly. bestScore adds up, for each
 * second index, the highest score over the first index.
 */
import java.io.DataInputStream;
import java.io.IOException;

public final class ScoreTable {
	public int version;
	public boolean hasOption;
	public int loopCount;
	public boolean hasTitle;
	public String[] strings = new String[4];
	public int[][] scores;
	public byte[][] choices;
	public boolean canPlay = true;
	public int moves;
	/**
	 * If a type-3 field holds this text, it is stored as null and leaves hasTitle unset.
	 */
	private static String nullMarker = "n";

	public final boolean read(DataInputStream dataInputStream)
	throws IOException {
		if (dataInputStream == null) {
			return false;
		}

		version = dataInputStream.readInt();
		// Each field has a type byte and one skipped byte; types 6 and over are read and discarded,
		// and types 0 to 3 are stored in strings by type.
		int fieldCount = dataInputStream.readByte();
		dataInputStream.readByte();
		for (int i = 0; i < fieldCount; i++) {
			byte fieldType = dataInputStream.readByte();
			dataInputStream.readByte();
			if (fieldType >= 6) {
				dataInputStream.readUTF();
			} else {
				if (fieldType == 4) {
					// Only the value 1 sets hasOption; reset then makes canPlay false.
					hasOption = dataInputStream.readShort() == 1;
				} else if (fieldType == 5) {
					loopCount = dataInputStream.readShort();
				} else if (fieldType == 3) {
					strings[fieldType] = dataInputStream.readUTF();
					if (strings[3].equals(nullMarker)) {
						strings[fieldType] = null;
					}
				} else {
					strings[fieldType] = dataInputStream.readUTF();
				}
			}
		} 
		if (strings[3] != null) {
			hasTitle = true;
		}
		return true;
	}

	public final void reset() {
		scores = new int[3][3];
		choices = new byte[3][3];
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				scores[i][j] = 0;
				choices[i][j] = 0;
			}
		}
		// canPlay is the inverse of hasOption and is recomputed on each reset.
		canPlay = !hasOption;
		moves = 0;
	}

	public final int bestScore() {
		if (scores == null) {
			return 0;
		}
		return Math.max(Math.max(scores[0][0], scores[1][0]), scores[2][0]) +
		Math.max(Math.max(scores[0][1], scores[1][1]), scores[2][1]) +
		Math.max(Math.max(scores[0][2], scores[1][2]), scores[2][2]);
	}

	/**
	 * moves counts every positive score, even one that is not a new best. A tie does not replace
	 * the stored score; for example, a stored 50 and a new 50 returns false.
	 */
	public final boolean record(byte x, byte y, int score, byte choice) {
		boolean isBest = false;
		if (score > 0) {
			moves++;
		}
		if (score > scores[x][y]) {
			scores[x][y] = score;
			choices[x][y] = choice;
			isBest = true;
		}
		return isBest;
	}
}
