/*
 * Tests DatabaseHandler against the bundled SQLite file: the first-run copy into the app's
 * database path, then the queries for kana, lessons, words, kanji, listening and label rows. Every
 * test opens a handler through open(), which calls createDataBase and then openDataBase. The copy
 * is made only when the file is absent, so within one test a write made through one handler is
 * read back through another.
 */
package com.jp.learnjapanese.model;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import static com.jp.learnjapanese.AppSupport.SOUND;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {
    /**
     * The image address the bundled rows carry, compared with what the getters return.
     */
    private static final String IMAGE = "http://localhost:8765/image.png";
    private final Application app = RuntimeEnvironment.getApplication();

    // as every screen opens it
    private DatabaseHandler open() throws IOException {
        DatabaseHandler content = new DatabaseHandler(app);
        // createDataBase copies the asset only when the file is missing, so calling open() twice
        // in one test reuses the same copy.
        content.createDataBase();
        content.openDataBase();
        return content;
    }

    @Test
    public void firstUseCopiesTheBundledFileWhichThenKeepsTheLanguageSetting() throws IOException {
        // Each Robolectric test starts with a fresh app data directory, so the file is absent
        // before the first open.
        File file = app.getDatabasePath("japanese_with_anna_v1.sqlite");
        assertFalse(file.exists());
        DatabaseHandler content = open();
        assertTrue(file.exists());
        assertEquals("english", content.getLanguage("1").get(0).getLang());

        // The write goes to the copied file, so a second handler reads "vietnamese" back from
        // getLanguage("1").
        content.update(1, "vietnamese", "setting");
        // a later start finds the copy and does not copy the asset over it again
        assertEquals("vietnamese", open().getLanguage("1").get(0).getLang());
    }

    @Test
    public void kanaRowsOfATypeAreTheShownOnesWithTheirAudioAndImage() throws IOException {
        DatabaseHandler content = open();
        ArrayList<JapaneseContent> hiragana = content.getAll("hiragana");
        // getAll with a type returns the five hiragana rows, ids starting at "1", each with the
        // SOUND audio and the IMAGE picture.
        assertEquals(5, hiragana.size());
        assertEquals("1", hiragana.get(0).getId());
        assertEquals("a", hiragana.get(0).getName());
        assertEquals("hiragana", hiragana.get(0).getType());
        assertEquals(SOUND, hiragana.get(0).getAudio());
        assertEquals(IMAGE, hiragana.get(0).getImage());
        // STATUS=0 rows are left out by type, not from all
        ArrayList<JapaneseContent> all = content.getAll();
        // getAll with no type returns 11 rows, the last of them "wi".
        assertEquals(11, all.size());
        assertEquals("wi", all.get(10).getName());
        assertEquals(SOUND, all.get(10).getAudio());
        assertEquals(IMAGE, all.get(10).getImage());

        // getDraw returns the row's raw JSON text, which maps img0 and img1 to image addresses.
        assertEquals("{\"img0\": \"" + IMAGE + "\", \"img1\": \"" + IMAGE + "\"}",
                content.getFromId("2").get(0).getDraw());
        // An unknown id yields an empty list.
        assertTrue(content.getFromId("99").isEmpty());
        // getMinMaxRow gives the smallest and largest row ids of a type: 6 and 10 for katakana.
        assertEquals(6, content.getMinMaxRow("katakana").get(0).getMin());
        assertEquals(10, content.getMinMaxRow("katakana").get(0).getMax());
    }

    @Test
    public void lessonRowsOfTheLessonTable() throws IOException {
        DatabaseHandler content = open();
        // Lessons come from the english table, with "Nice to meet you" first.
        ArrayList<JapaneseContent> lessons = content.getAllConversation("english");
        assertEquals(2, lessons.size());
        assertEquals("Nice to meet you", lessons.get(0).getName());
        assertEquals(IMAGE, lessons.get(0).getImage());

        // getAllConversationFrom returns one lesson by id with its description, its full audio and
        // its content, grammar and vocabulary as JSON text; only the start of each is checked.
        JapaneseContent lesson = content.getAllConversationFrom("2", "english").get(0);
        assertEquals("At the shop", lesson.getName());
        assertEquals("Anna buys an apple.", lesson.getDescription());
        assertEquals(SOUND, lesson.getAudio_full());
        assertTrue(lesson.getContent().startsWith("{\"data0\": {\"jp0\": \"これはいくらですか。\""));
        assertTrue(lesson.getGrammar().startsWith("{\"grammar0\": {\"header0\":"));
        assertTrue(lesson.getVocabulary().startsWith("{\"data0\": {\"text0\": \"<span>いくら</span>"));
        // The lesson ids for english run from 1 to 2.
        assertEquals(1, content.getMinMaxRowConv("english").get(0).getMin());
        assertEquals(2, content.getMinMaxRowConv("english").get(0).getMax());
    }

    @Test
    public void wordKanjiAndListeningRows() throws IOException {
        DatabaseHandler content = open();
        // getAllWordFrom returns a group's rows in order; getWordGroups lists greetings and then
        // numbers, the two entries of the Basic dialog.
        ArrayList<JapaneseContent> numbers = content.getAllWordFrom("numbers");
        assertEquals(3, numbers.size());
        assertEquals("いち", numbers.get(0).getJp());
        assertEquals("ichi", numbers.get(0).getRo());
        assertEquals("one", numbers.get(0).getEn());
        assertEquals(SOUND, numbers.get(0).getAudio());
        assertEquals("greetings", content.getWordGroups().get(0).getType());
        assertEquals("numbers", content.getWordGroups().get(1).getType());

        // getAllKanji filters by level: N5 has three rows, and N4's first row has id 4.
        assertEquals(3, content.getAllKanji("N5").size());
        assertEquals("4", content.getAllKanji("N4").get(0).getId());
        // getListening looks a row up by id, and the row ids for N5 run from 1 to 2.
        assertEquals("いまなんじですか。", content.getListening("2").get(0).getContent());
        assertEquals(1, content.getMinMaxRowListening("N5").get(0).getMin());
        assertEquals(2, content.getMinMaxRowListening("N5").get(0).getMax());
    }

    @Test
    public void labelsFollowTheTitleRowsInOrder() throws IOException {
        // getConvert fills the label getters from the title rows in row order for the given
        // language.
        Convert convert = open().getConvert("english");
        assertEquals("Dialog", convert.getDialog());
        assertEquals("Word", convert.getWord());
        assertEquals("Home", convert.getHome());
        assertEquals("Basic", convert.getBasic());
        assertEquals("Check", convert.getTitleCheck());
        assertEquals("Play all", convert.getPlayAll());
    }
}
