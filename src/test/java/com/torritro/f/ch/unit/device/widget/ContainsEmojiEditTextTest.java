/*
 * Checks the static emoji test and the field's input filter. Plain, Chinese and unit-symbol text
 * pass, while text with an emoji, a sun symbol or a keycap mark is flagged, and an append holding
 * an emoji is dropped whole.
 */
package com.torritro.f.ch.unit.device.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContainsEmojiEditTextTest {

    @Test
    public void namesWithEmojiAreRefused() {
        // The check the name and setting dialogs make before sending a value.
        assertFalse(ContainsEmojiEditText.containsEmoji("Freezer 1"));
        assertFalse(ContainsEmojiEditText.containsEmoji("冷库-1 ℃/%RH"));
        assertFalse(ContainsEmojiEditText.containsEmoji(null));
        assertTrue(ContainsEmojiEditText.containsEmoji("Box🙂"));
        assertTrue(ContainsEmojiEditText.containsEmoji("☀ sun"));
        // A digit followed by the combining keycap mark U+20E3 also counts as an emoji.
        assertTrue(ContainsEmojiEditText.containsEmoji("1\u20E3"));

        // The field itself drops input holding an emoji and keeps the rest.
        ContainsEmojiEditText field = new ContainsEmojiEditText(RuntimeEnvironment.getApplication());
        field.setText("Truck 7");
        // The whole append is rejected, and the text set before it stays unchanged.
        field.append("🚚");
        assertEquals("Truck 7", field.getText().toString());
        field.append("b");
        assertEquals("Truck 7b", field.getText().toString());
    }
}
