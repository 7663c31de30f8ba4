/*
 * Checks how CardFolderEnumeration splits a backslash-separated path into names, including empty,
 * null and doubled-separator input.
 */
package ru.valvaria.jacarta.cryptopro.jcp.j6cf;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.jupiter.api.Test;

class CardFolderEnumerationTest {
	@Test
	void listsEachName() {
		assertEquals(List.of("CC00", "AB", "C"), Collections.list(new CardFolderEnumeration("CC00\\AB\\C")));
	}

	@Test
	void emptyAndNullListsHaveNone() {
		assertFalse(new CardFolderEnumeration("").hasMoreElements());
		// null behaves like an empty path, and asking it for an element throws
		// NoSuchElementException.
		assertFalse(new CardFolderEnumeration(null).hasMoreElements());
		assertThrows(NoSuchElementException.class, () -> new CardFolderEnumeration(null).nextElement());
	}

	@Test
	void doubledSeparatorThrows() {
		// The Java literal is A\\B, with an empty name between the two separators. The second
		// nextElement throws rather than return an empty string.
		CardFolderEnumeration e = new CardFolderEnumeration("A\\\\B");
		assertEquals("A", e.nextElement());
		assertThrows(NoSuchElementException.class, e::nextElement);
	}
}
