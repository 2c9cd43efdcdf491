/*
 * Writes a score table stream by hand with DataOutputStream and reads it back through
 * ScoreTable.read. It checks the header fields that read sets, then checks which calls to record
 * are accepted and the totals they leave.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

public class ScoreTableTest {

    @Test
    public void readsTheHeaderAndKeepsTheBestScores() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(2);
        out.writeByte(6);
        out.writeByte(0);
        out.writeShort(0);
        out.writeUTF("Level one");
        // A value written as n << 8 carries n in the high byte of the short.
        out.writeShort(3 << 8);
        out.writeUTF("n");
        out.writeShort(4 << 8);
        out.writeShort(1);
        out.writeShort(5 << 8);
        out.writeShort(3);
        out.writeShort(9 << 8);
        out.writeUTF("skipped");
        out.writeShort(6 << 8);
        out.writeUTF("skipped too");

        ScoreTable table = new ScoreTable();
        // read reports success on this stream.
        assertTrue(table.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()))));
        assertEquals(2, table.version);
        assertEquals("Level one", table.strings[0]);
        assertNull(table.strings[3]);
        assertFalse(table.hasTitle);
        assertTrue(table.hasOption);
        assertEquals(3, table.loopCount);

        table.reset();
        assertFalse(table.canPlay);
        assertTrue(table.record((byte) 0, (byte) 0, 50, (byte) 1));
        assertTrue(table.record((byte) 2, (byte) 1, 30, (byte) 2));
        // The same first two bytes and score as the first record are refused.
        assertFalse(table.record((byte) 0, (byte) 0, 50, (byte) 3));
        // A score of 0 is refused.
        assertFalse(table.record((byte) 1, (byte) 1, 0, (byte) 4));
        assertEquals(1, table.choices[0][0]);
        assertEquals(3, table.moves);
        // 80 is 50 + 30, the scores of the two accepted records.
        assertEquals(80, table.bestScore());
    }
}
