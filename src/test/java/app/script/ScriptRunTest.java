/*
 * Parses and runs scripts in the app's scripting language and checks the variables they leave
 * behind. ConfigLexer turns the text into tokens, and Parser builds a ScriptContext from them
 * using the builtins registered once in FunctionRegistry. run executes the context and fails the
 * test on any error passed to its listener. The same script is written with the default keywords
 * and, by text replacement, with the alternate ones. Keyword's language is global, so it is set
 * before parsing and reset after each test. A printer round trip flattens the parsed tree back
 * into header, body and end order, prints it, and parses and runs it again.
 */
package app.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import accessibility.script.ScriptFunctions;
import app.config.parser.ConfigLexer;
import app.model.item.BlockNode;
import app.model.item.CodeBlock;
import app.model.item.ForLoopNode;
import app.model.item.FunctionNode;
import app.model.item.IfNode;
import app.model.item.Instruction;
import app.model.item.OpCode;
import app.model.item.ScriptContext;
import app.model.item.WhileLoop;
import errors.ScriptException;
import registry.FunctionRegistry;
import script.Keyword;

public class ScriptRunTest {
    /**
     * Covers subs with return, a counted loop, if/else-if/else with a compound condition, a while
     * loop with an early break, the array and table builtins, and string interpolation that reads
     * a table field. Worked example: three passes of add(total, 2) make total 6. The first branch
     * is therefore taken, and keep copies "if" into last. count stops at 5 when the break fires.
     */
    private static final String CHINESE = String.join("\n",
            "' 示例",
            "变量 name = \"世界\"",
            "变量 total = 0",
            "变量 branch = 空",
            "变量 count = 0",
            "变量 last = 空",
            "变量 info = {\"k\": \"v\", \"n\": 2}",
            "变量 items = [1, 2, 3]",
            "子程序 add(a, b)",
            "\t返回 a + b",
            "结束子程序",
            "子程序 keep(v)",
            "\tlast = v",
            "结束子程序",
            "计次循环 3",
            "\ttotal = add(total, 2)",
            "结束计次循环",
            "如果 total >= 6 并且 strLen(name) = 2 则",
            "\tbranch = \"if\"",
            "\tkeep(branch)",
            "否则如果 total < 0 则",
            "\tbranch = \"elseIf\"",
            "否则",
            "\tbranch = \"else\"",
            "结束如果",
            "条件循环 count < 100",
            "\tcount = count + 1",
            "\t如果 count = 5 则",
            "\t\t退出",
            "\t结束如果",
            "结束条件循环",
            "变量 size = getArrayLength(items)",
            "变量 second = getArrayObj(items, 1)",
            "变量 keys = getTableSize(info)",
            "变量 k = getTableItem(info, \"k\")",
            "变量 part = strSub(\"hello\", 1, 3)",
            "变量 sum = mathEval(\"1 + 2 * 3\")",
            "变量 msg = \"你好 {name}, total={total}, k={info.k}\"");

    /**
     * Keywords that contain a shorter keyword, such as the end markers and the else-if keyword,
     * are replaced before that shorter keyword; in the other order the shorter replacement would
     * split them. The null literal is matched together with its "= " so that no other text is
     * changed.
     */
    private static final String ENGLISH = CHINESE
            .replace("变量 ", "var ").replace("结束子程序", "endSub").replace("子程序 ", "sub ")
            .replace("返回 ", "return ").replace("结束计次循环", "endFor").replace("计次循环 ", "for ")
            .replace("否则如果 ", "elseIf ").replace("结束如果", "endIf").replace("如果 ", "if ")
            .replace(" 并且 ", " and ").replace(" 则", " then").replace("否则", "else")
            .replace("结束条件循环", "endWhile").replace("条件循环 ", "while ").replace("退出", "break")
            .replace("= 空", "= null");

    @BeforeClass
    public static void registerFunctions() {
        // Fills the shared FunctionRegistry once for the class with the builtins the scripts call,
        // such as strLen, mathEval and shell; the first argument is null here.
        ScriptFunctions.registerAll(null, FunctionRegistry.getInstance());
    }

    @After
    public void restoreLanguage() {
        // The language is global state, and a test that switches to ALTERNATE would otherwise
        // leave it set for the tests that follow.
        Keyword.setLanguage(Keyword.DEFAULT);
    }

    private static ScriptContext parse(String text) throws Exception {
        // parse throws ScriptException on bad text, which syntaxErrorNamesItsLine depends on.
        return new Parser(FunctionRegistry.getInstance(), new ConfigLexer(text).tokenize()).parse();
    }

    private static ScriptContext run(ScriptContext context) {
        // A one-element array holds the error because the anonymous listener can only write
        // through an effectively final local.
        Throwable[] error = new Throwable[1];
        context.setListener(new ScriptContext.Listener() {
            @Override
            public void onError(Throwable e) {
                error[0] = e;
            }
        });
        context.execute();
        // Any error delivered to the listener during execute fails the test here.
        assertNull(error[0]);
        return context;
    }

    private static String value(ScriptContext context, String name) {
        // String.valueOf gives Java's text for the stored object. That is why arithmetic results
        // read as "6.0" while results of builtins such as getArrayLength read as "3".
        return String.valueOf(context.findVariable(name).getTarget());
    }

    /**
     * Expected values: arithmetic gives doubles (total 6.0, count 5.0); strSub("hello", 1, 3)
     * gives "el", a zero-based start with an exclusive end; mathEval("1 + 2 * 3") gives 7 because
     * multiplication comes first.
     */
    private static void assertJob(ScriptContext context) {
        assertEquals("6.0", value(context, "total"));
        assertEquals("if", value(context, "branch"));
        assertEquals("if", value(context, "last"));
        assertEquals("5.0", value(context, "count"));
        assertEquals("3", value(context, "size"));
        assertEquals("2", value(context, "second"));
        assertEquals("2", value(context, "keys"));
        assertEquals("v", value(context, "k"));
        assertEquals("el", value(context, "part"));
        assertEquals("7", value(context, "sum"));
        assertEquals("你好 世界, total=6.0, k=v", value(context, "msg"));
    }

    @Test
    public void runsScript() throws Exception {
        assertJob(run(parse(CHINESE)));
    }

    @Test
    public void englishKeywordsRunTheSameScript() throws Exception {
        // The language must be switched before parsing, because the lexer and parser read the
        // keywords through Keyword.
        Keyword.setLanguage(Keyword.ALTERNATE);
        assertJob(run(parse(ENGLISH)));
    }

    /** The visual editor hands the printer flat code: each block's body follows its header, then its end. */
    private static void flatten(List<Instruction> from, CodeBlock to) {
        // Each instruction is copied as it is. For a block node, its body follows recursively and
        // then a closing opcode. ElseIf and Else headers are put between the branch bodies as
        // separate line-0 instructions, and an Else header is added only when an else branch
        // exists.
        for (Instruction ins : from) {
            to.addInstruction(ins);
            if (ins.operand instanceof IfNode) {
                IfNode node = (IfNode) ins.operand;
                flatten(node.ifBranch.getBody().getInstructions(), to);
                for (BlockNode branch : node.elseIfBranches) {
                    to.addInstruction(new Instruction(0, OpCode.ElseIf, branch));
                    flatten(branch.getBody().getInstructions(), to);
                }
                if (node.elseBranch != null) {
                    to.addInstruction(new Instruction(0, OpCode.Else, null));
                    flatten(node.elseBranch.getBody().getInstructions(), to);
                }
                to.addInstruction(new Instruction(0, OpCode.EndIf, null));
            } else if (ins.operand instanceof WhileLoop) {
                flatten(((WhileLoop) ins.operand).body.getBody().getInstructions(), to);
                to.addInstruction(new Instruction(0, OpCode.EndWhile, null));
            } else if (ins.operand instanceof ForLoopNode) {
                flatten(((ForLoopNode) ins.operand).body.getBody().getInstructions(), to);
                to.addInstruction(new Instruction(0, OpCode.EndFor, null));
            } else if (ins.operand instanceof FunctionNode) {
                flatten(((FunctionNode) ins.operand).block.getInstructions(), to);
                to.addInstruction(new Instruction(0, OpCode.EndSub, null));
            }
        }
    }

    @Test
    public void bothLanguagesRoundTripThroughPrinter() throws Exception {
        for (Keyword language : new Keyword[]{Keyword.DEFAULT, Keyword.ALTERNATE}) {
            Keyword.setLanguage(language);
            CodeBlock flat = new CodeBlock(CodeBlock.ScopeKind.Context);
            // The tree is parsed in the current language, and its top-level instructions are
            // flattened into a context-scope block.
            flatten(parse(language == Keyword.DEFAULT ? CHINESE : ENGLISH).getContext().getInstructions(), flat);
            // The printer writes the flat block as text in the current language. Parsing and
            // running that text again must leave the same variables as running the source
            // directly.
            assertJob(run(parse(new ScriptPrinter(flat, 0).toText())));
        }
    }

    @Test
    public void syntaxErrorNamesItsLine() throws Exception {
        try {
            parse("变量 a = 1\n变量 b = 2 3");
            // Reached only if parse accepts the bad text.
            fail();
        } catch (ScriptException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("第2行"));
        }
    }

    @Test
    public void breakLeavesOnlyItsLoop() throws Exception {
        ScriptContext context = run(parse(String.join("\n",
                "变量 outer = 0",
                "变量 inner = 0",
                "计次循环 3",
                "\touter = outer + 1",
                "\t计次循环 10",
                "\t\tinner = inner + 1",
                "\t\t退出",
                "\t结束计次循环",
                "结束计次循环")));
        // break leaves only the inner loop. The outer loop therefore runs 3 times, and inner goes
        // up once per outer pass, so both end at 3.0.
        assertEquals("3.0", value(context, "outer"));
        assertEquals("3.0", value(context, "inner"));
    }

    @Test
    public void returnInsideABlockRunsItsCallOnce() throws Exception {
        ScriptContext context = run(parse(String.join("\n",
                "' pick's answer comes from inside an if",
                "变量 calls = 0",
                "子程序 bump()",
                "\tcalls = calls + 1",
                "\t返回 calls",
                "结束子程序",
                "子程序 pick()",
                "\t如果 calls = 0 则",
                "\t\t返回 bump() * 2",
                "\t结束如果",
                "结束子程序",
                "变量 got = pick()")));
        // bump must run once: calls goes from 0 to 1 and pick returns 1 * 2 = 2. Evaluating the
        // return expression twice would leave calls at 2.
        assertEquals("1.0", value(context, "calls"));
        assertEquals("2.0", value(context, "got"));
    }

    /**
     * The timeout turns a hang on unread child output into a failure.
     */
    @Test(timeout = 10000)
    public void shellOutputLargerThanAPipeIsReadWhole() throws Exception {
        // seq 1 15000 writes 78,894 bytes, more than a common 64 KiB pipe buffer, so the output
        // has to be read while the process runs.
        ScriptContext context = run(parse("变量 out = shell(\"seq 1 15000\")"));
        // Checking the last lines shows that no output was cut off.
        assertTrue(value(context, "out").endsWith("\n14999\n15000\n"));
    }

    @Test
    public void operatorsOfOneLevelGroupLeftToRightAndMultiplyFirst() throws Exception {
        ScriptContext context = run(parse(String.join("\n",
                "变量 a = 20 - 5 - 3",
                "变量 b = 100 / 10 / 2",
                "变量 c = 2 + 3 * 4 - 6 / 2",
                "变量 d = -(2 + 3) + 1")));
        // Worked example: 20 - 5 - 3 = 12 left to right (grouping from the right would give 18);
        // 100 / 10 / 2 = 5 (not 20); 2 + 12 - 3 = 11; -(5) + 1 = -4.
        assertEquals("12.0", value(context, "a"));
        assertEquals("5.0", value(context, "b"));
        assertEquals("11.0", value(context, "c"));
        assertEquals("-4.0", value(context, "d"));
    }
}
