/*
 * Checks that Unscrambler.decode restores a multibyte UTF-8 text scrambled by the test itself. The
 * test fills the decoder's key arrays and swap table from a seeded Random. It then lays the text
 * out in blocks, XORs it with one key table, swaps bytes within each block, XORs with the other
 * table, and compares the decoded string to the text.
 */
package net.weltano.dparur1.free;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.Random;

import org.junit.Test;

public class UnscramblerTest {
	// scrambles a text by undoing each pass of decode in reverse order

	@Test
	public void decodesTextScrambledWithTheSameKeys() {
		Unscrambler unscrambler = new Unscrambler();
		// The fixed seed makes the keys and permutation the same on every run.
		Random random = new Random(7);
		random.nextBytes(unscrambler.prefixKeys);
		random.nextBytes(unscrambler.xorKeys);
		int i, j, k, l;
		byte b;
		// Starts from the identity, so after the shuffle swapIndices holds each of 0..1023 exactly
		// once.
		for (i = 0; i < 1024; i++) unscrambler.swapIndices[i] = i;
		for (i = 1023; i > 0; i--) { // shuffle
			j = random.nextInt(i + 1);
			k = unscrambler.swapIndices[i];
			unscrambler.swapIndices[i] = unscrambler.swapIndices[j];
			unscrambler.swapIndices[j] = k;
		}
		StringBuilder text = new StringBuilder();
		for (i = 0; i < 140; i++) text.append("Grüße ").append(i).append(", 世界\n");
		byte plain[] = text.toString().getBytes(StandardCharsets.UTF_8);
		// Ceiling division: for example, 2500 plain bytes give 3 blocks and 72 filler bytes.
		int blocks = (plain.length + 999) / 1000;
		byte data[] = new byte[plain.length + 24 * blocks];
		for (i = 0; i < blocks; i++) // 24 filler bytes after every 1000 plain bytes
			System.arraycopy(plain, i * 1000, data, i * 1024, Math.min(1000, plain.length - i * 1000));
		// Key index is offset by one, so the last byte of each 1024-byte block uses key 0.
		for (i = 0; i < data.length; i++) data[i] ^= unscrambler.xorKeys[(i + 1) % 1024];
		int order[] = new int[1024];
		for (i = 0; i < data.length; i += 1024) { // swaps in ascending position order
			j = Math.min(1024, data.length - i);
			l = 0;
			// A short final block of j bytes keeps only swap targets below j, in table order, so
			// every swap stays inside data.
			for (k = 0; k < 1024; k++) if (unscrambler.swapIndices[k] < j) order[l++] = unscrambler.swapIndices[k];
			for (k = 0; k < j; k++) {
				b = data[i + k];
				data[i + k] = data[i + order[k]];
				data[i + order[k]] = b;
			}
		}
		for (i = 0; i < data.length; i++) data[i] ^= unscrambler.prefixKeys[(i + 1) % 1024];
		assertEquals(text.toString(), unscrambler.decode(data));
	}
}
