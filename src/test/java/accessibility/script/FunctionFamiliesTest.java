/*
 * Plain JUnit tests, without the Robolectric runner, for the file, crypto and calendar functions
 * and parseJSON. The families are registered once per class in the singleton registry. Each test
 * runs a script synchronously through run, which records any error in the error field, then reads
 * variables as printed text.
 */
package accessibility.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.time.LocalDate;
import java.util.Locale;

import app.config.parser.ConfigLexer;
import app.model.item.ScriptContext;
import app.script.Parser;
import registry.FunctionRegistry;

/** The file, crypto and calendar functions, each family run from a script. */
public class FunctionFamiliesTest {
    /**
     * Holds the directories and files that the scripts create, read, zip and delete.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Starts as null in each test instance and is set by the listener when a script stops with an
     * error.
     */
    private Throwable error;

    /**
     * Static, so registration happens once for the class; the web functions are registered along
     * with the three families.
     */
    @BeforeClass
    public static void registerFamilies() {
        FileFunctions.register(null, FunctionRegistry.getInstance());
        CryptoFunctions.register(null, FunctionRegistry.getInstance());
        CalendarFunctions.register(null, FunctionRegistry.getInstance());
        WebFunctions.registerWebFunctions(null, FunctionRegistry.getInstance());
    }

    /**
     * The listener is attached before execute, so errors raised while the lines run are stored
     * instead of thrown; execute finishes before run returns.
     */
    private ScriptContext run(String... lines) throws Exception {
        ScriptContext context = new Parser(FunctionRegistry.getInstance(),
                new ConfigLexer(String.join("\n", lines)).tokenize()).parse();
        context.setListener(new ScriptContext.Listener() {
            @Override
            public void onError(Throwable e) {
                error = e;
            }
        });
        context.execute();
        return context;
    }

    private static String value(ScriptContext context, String name) {
        return String.valueOf(context.findVariable(name).getTarget());
    }

    @Test
    public void filesAreWrittenFoundZippedAndDeleted() throws Exception {
        String dir = folder.getRoot().getAbsolutePath();
        // The steps chain: files found by keyword and extension before the zip exists, a zip and
        // unzip round trip, then deleting the source folder.
        ScriptContext context = run(
                "变量 made = createDir(\"" + dir + "/sub\")",
                "变量 wrote = writeStringFile(\"" + dir + "/sub/a.txt\", \"你好\")",
                "变量 text = readStringFile(\"" + dir + "/sub/a.txt\")",
                "变量 byKey = findFileByKeyword(\"" + dir + "\", \"a.t\")",
                "变量 byExt = findFileByExtension(\"" + dir + "\", \"txt\")",
                "变量 zipped = zip(\"" + dir + "/sub\", \"" + dir + "/a.zip\")",
                "变量 unzipped = unzip(\"" + dir + "/a.zip\", \"" + dir + "/out\")",
                "变量 back = readStringFile(\"" + dir + "/out/a.txt\")",
                "变量 size = getFileSize(\"" + dir + "/out/a.txt\")",
                "变量 gone = delete(\"" + dir + "/sub\")",
                "变量 left = fileIsExits(\"" + dir + "/sub/a.txt\")");
        assertNull(error);
        assertEquals("真", value(context, "made"));
        assertEquals("真", value(context, "wrote"));
        assertEquals("你好", value(context, "text"));
        // At this point only sub/a.txt exists, so both searches return a one-element JSON array
        // with its path.
        assertEquals("[\"" + dir + "/sub/a.txt\"]", value(context, "byKey"));
        assertEquals("[\"" + dir + "/sub/a.txt\"]", value(context, "byExt"));
        assertEquals("真", value(context, "zipped"));
        assertEquals("你好", value(context, "back"));
        // 6 is the byte length of 你好 in UTF-8, two characters of three bytes each.
        assertEquals("6", value(context, "size"));
        assertEquals("真", value(context, "gone"));
        // Deleting sub removed its file, so the existence check gives 假.
        assertEquals("假", value(context, "left"));
    }

    @Test
    public void readingAMissingFileStopsTheScript() throws Exception {
        run("变量 text = readStringFile(\"" + folder.getRoot() + "/none.txt\")");
        assertNotNull(error);
        // The message must name the failing function, and the assertion prints the message if it
        // does not.
        assertTrue(error.getMessage(), error.getMessage().contains("readStringFile"));
    }

    @Test
    public void textIsHashedEncodedAndDecoded() throws Exception {
        ScriptContext context = run(
                "变量 m = md5(\"abc\")",
                "变量 s = sha1(\"abc\")",
                "变量 e = base64Encode(\"你好\")",
                "变量 b = base64Decode(e)",
                "变量 u = unicodeEncode(\"你好\")",
                "变量 ud = unicodeDecode(u)",
                "变量 url = urlEncode(\"a b&c\")",
                "变量 urld = urlDecode(url)",
                "变量 d = des(0, \"12345678\", \"secret\")",
                "变量 dd = des(1, \"12345678\", d)",
                "变量 r = rc4(0, \"key\", \"secret\")",
                "变量 rd = rc4(1, \"key\", r)",
                "变量 badKey = des(0, \"123\", \"secret\")");
        // These are the standard MD5 and SHA-1 digests of "abc" in lowercase hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", value(context, "m"));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", value(context, "s"));
        assertEquals("你好", value(context, "b"));
        assertEquals("\\u4f60\\u597d", value(context, "u"));
        assertEquals("你好", value(context, "ud"));
        // Form-style encoding turns the space into + and & into %26.
        assertEquals("a+b%26c", value(context, "url"));
        assertEquals("a b&c", value(context, "urld"));
        // Mode 0 and then mode 1 with the same key must give back the original text, for DES and
        // RC4 alike.
        assertEquals("secret", value(context, "dd"));
        assertEquals("secret", value(context, "rd"));
        // A three-character key is too short for DES's 8-byte key, and the result is 空 rather than
        // a script error.
        assertEquals("空", value(context, "badKey"));
    }

    @Test
    public void jsonWithFractionsIsParsed() throws Exception {
        ScriptContext context = run("变量 j = parseJSON(\"[1.5, 2]\")");
        assertNull(error);
        // The fraction survives parsing, and the array prints with a space after each comma.
        assertEquals("[1.5, 2]", value(context, "j"));
    }

    @Test
    public void randomNumberLiesInItsRange() throws Exception {
        // Each result is random, so the range checks repeat 20 times: n must be 1 to 3 inclusive
        // and the weekday 1 to 7.
        for (int i = 0; i < 20; i++) {
            ScriptContext context = run("变量 n = random(1, 3)", "变量 w = getWeekNum()");
            int n = Integer.parseInt(value(context, "n"));
            int w = Integer.parseInt(value(context, "w"));
            assertTrue(n >= 1 && n <= 3);
            assertTrue(w >= 1 && w <= 7);
        }
    }

    @Test
    public void weekdayCountsFromMondayWhereverTheWeekStarts() throws Exception {
        Locale locale = Locale.getDefault();
        // LocalDate numbers Monday 1 through Sunday 7 whatever the locale, so the function must
        // match it under a changed default; finally restores the original for later tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals(String.valueOf(LocalDate.now().getDayOfWeek().getValue()), value(run("变量 w = getWeekNum()"), "w"));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
