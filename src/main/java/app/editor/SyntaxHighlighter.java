/*
 * Colors script text by lexing it whole with ConfigLexer and turning each token into a span or
 * marker on the analysis result, chosen by token type. String and number literals that spell a hex
 * color get a marker carrying the parsed color as its weight. Block keywords push and pop Bounds
 * on blockStack so that opening and closing keywords pair up into foldable blocks, and identifiers
 * are colored by lookups in FunctionRegistry. The loop stops early once the callback's
 * shouldContinue returns false, and the stack is cleared at the end so the next call starts empty.
 */
package app.editor;

import android.graphics.Color;
import android.util.Log;

import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import analysis.TextAnalysis;
import app.config.parser.ConfigLexer;
import app.model.item.Node;
import app.model.item.OrderedMap;
import app.text.model.Bounds;
import app.text.model.Marker;

import registry.FunctionRegistry;

import editor.theme.EditorTheme;

import language.Highlighter;

import syntax.Operator;
import lexer.Token;

import error.ParseException;

public class SyntaxHighlighter implements Highlighter {

    /**
     * Holds blocks that have been opened but not yet closed, innermost on top. Each Bounds records
     * its start line and column in left and top, and its end line and column in right and bottom.
     */
    private final Stack<Bounds> blockStack = new Stack<>();

    /**
     * Here radix is the token length passed by highlight, so only numbers of 8 or 10 characters
     * starting with 0x or 0X qualify, such as 0xFF1122 or 0xFF112233.
     */
    private static boolean isHexPrefix(CharSequence text, int start, int radix) {
        return (radix == 10 || radix == 8) && text.charAt(start) == '0' && (text.charAt(start + 1) == 'x' || text.charAt(start + 1) == 'X');
    }

    /**
     * Accepts exactly a '#' followed by 6 or 8 hex digits, such as #FF0000 or #80FF0000.
     */
    private static boolean isHexColor(CharSequence content) {
        if (content.length() == 7 || content.length() == 9) {
            if (content.charAt(0) != '#') {
                return false;
            }
            for (int i = 1; i < content.length(); i++) {
                if (!isHexDigit(content.charAt(i))) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    private static boolean isHexDigit(char c) {
        return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F');
    }

    /**
     * With the prefix flag, the leading 0x is replaced by '#', turning 0xFF112233 into #FF112233;
     * any text that Color.parseColor rejects yields 0.
     */
    private static int parseColor(CharSequence text, boolean isHexPrefix) {
        try {
            if (isHexPrefix) {
                return Color.parseColor("#" + text.subSequence(2, text.length()));
            }
            return Color.parseColor(text.toString());
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void highlight(CharSequence text, TextAnalysis.Result desc, TextAnalysis.Task.Callback delegate) {
        String input = text.toString();
        ConfigLexer lexer = new ConfigLexer(input);
        try {
            Token lastToken = null;
            // The whole text is tokenized before any span is added, so a ParseException here
            // leaves desc with no spans from this call.
            List<Token> tokens = lexer.tokenize();
            Iterator<Token> it = tokens.iterator();
            // Position of the current token in the token list
            int index = -1;
            while (delegate.shouldContinue() && it.hasNext()) {
                final Token token;
                int start;
                int line;
                int column;
                int length;
                // Any failure reading the next token or its position ends the loop, but the spans
                // already added are kept.
                try {
                    token = it.next();

                    start = token.getStart();
                    line = token.getLine();
                    column = token.getColumn();
                    // Spans take the token's end column rather than its width: a 3-character token
                    // at column 4 gives 7, whereas markers below get the plain width.
                    length = (token.getEnd() - start) + column;
                } catch (Exception ignored) {
                    break;
                }
                // Incremented before the switch so that tokens.get(index) is the current token and
                // index - 1 the previous one.
                index++;

                // The token length, used only by the hex-prefix check for numbers.
                int radix = token.getLength();

                Log.d("CodeEditor", token.toString());

                switch (token.getType()) {
                    case String: {
                        // A string spelling a hex color becomes a marker whose weight is the
                        // parsed color; every other string gets a plain span.
                        if (isHexColor(token.getText())) {
                            Marker marker = new Marker(
                                    start,
                                    line,
                                    column,
                                    EditorTheme.getCurrent().stringColor,
                                    token.getEnd() - start
                            )
                                    .setWeight(parseColor(token.getText(), false));
                            desc.addMarker(marker);
                        } else {
                            desc.addSpan(
                                    start,
                                    line,
                                    column,
                                    length,
                                    EditorTheme.getCurrent().stringColor
                            );
                        }
                    }
                    break;
                    case Number:
                    case Double: {
                        if (isHexPrefix(text, start, radix)) {
                            Marker marker = new Marker(start, line, column, EditorTheme.getCurrent().literalColor, token.getEnd() - start)
                                    .setWeight(parseColor(token.getText(), true));
                            desc.addMarker(marker);
                        } else {
                            desc.addSpan(
                                    start,
                                    line,
                                    column,
                                    length,
                                    EditorTheme.getCurrent().literalColor
                            );
                        }
                    }
                    break;
                    case Else:
                    case ElseIf:
                    case Then: {
                        // Closes the innermost open block at this keyword and opens a new one
                        // here, so an If ... Else ... EndIf chain yields one block per branch.
                        // With nothing open, a stray Else neither closes nor opens anything.
                        if (!blockStack.isEmpty()) {
                            Bounds lastBlock = blockStack.pop();
                            lastBlock.right = line;
                            lastBlock.bottom = column;
                            if ((line - lastBlock.left) > 1) {
                                desc.addBlock(lastBlock);
                            }
                            // For If x Then on one line, the If block is popped above with a line
                            // difference of 0 and dropped, and the block restarts at Then.
                            Bounds current = desc.obtainBlock();
                            current.left = line;
                            current.top = column;

                            blockStack.add(current);
                        }

                        desc.addSpan(
                                start,
                                line,
                                column,
                                length,
                                EditorTheme.getCurrent().keywordColor
                        );
                    }
                    break;
                    case If:
                    case While:
                    case For:
                    case Sub: {
                        // Opens a block only if tokens remain after this keyword.
                        if (it.hasNext()) {
                            Bounds current = desc.obtainBlock();
                            current.left = line;
                            current.top = column;

                            blockStack.add(current);
                        }

                        desc.addSpan(
                                start,
                                line,
                                column,
                                length,
                                EditorTheme.getCurrent().keywordColor
                        );
                    }
                    break;
                    case EndIf:
                    case EndFor:
                    case EndWhile:
                    case EndSub: {
                        // Pops the innermost block whatever keyword opened it, so ends pair with
                        // openers by nesting order only; an end with nothing open is just colored.
                        if (!blockStack.isEmpty()) {
                            Bounds lastBlock = blockStack.pop();
                            lastBlock.right = line;
                            lastBlock.bottom = column;
                            if ((line - lastBlock.left) > 1) {
                                desc.addBlock(lastBlock);
                            }
                        }

                        desc.addSpan(
                                start,
                                line,
                                column,
                                length,
                                EditorTheme.getCurrent().keywordColor
                        );
                    }
                    break;
                    case Return:
                    case Break:
                    case Var:
                    case And:
                    case Or:
                    case Export:
                    case Null:
                    case Boolean: {
                        desc.addSpan(
                                start,
                                line,
                                column,
                                length,
                                EditorTheme.getCurrent().keywordColor
                        );
                    }
                    break;
                    case Point: {
                        desc.addSpan(
                                start,
                                line,
                                column,
                                length,
                                EditorTheme.getCurrent().textNormalColor
                        );
                    }
                    break;
                    case Hyphen:
                    case Except:
                    case Assign:
                    case Add:
                    case Reduce:
                    case Ride:
                    case Braces_Left:
                    case Braces_Right:
                    case Bracket_Left:
                    case Bracket_Right:
                    case Colon:
                    case Comma:
                    case RightPar:
                    case LeftPar:
                    case GreaterOrEqual:
                    case Greater:
                    case NotEquals:
                    case LessOrEqual:
                    case Less:
                    case Equals: {
                        desc.addSpan(
                                start,
                                line,
                                column,
                                length,
                                EditorTheme.getCurrent().operatorColor
                        );
                    }
                    break;
                    case Identification: {
                        // An identifier right after a Config token is colored like a comment; the
                        // break leaves the switch, so lastToken is still updated below.
                        if (lastToken != null && lastToken.getType() == Operator.Config) {
                            int color = EditorTheme.getCurrent().commentColor;

                            desc.addSpan(
                                    start,
                                    line,
                                    column,
                                    length,
                                    color
                            );
                            break;
                        }
                        int color = EditorTheme.getCurrent().textNormalColor;
                        // For a member access such as cfg.width, the token two back (cfg) is
                        // looked up as a registry variable. width gets the function color only if
                        // that variable is an OrderedMap holding the key width.
                        if (index >= 2 && tokens.get(index - 1).getType() == Operator.Point) {
                            String id = tokens.get(index - 2).getText();
                            if (FunctionRegistry.getInstance().hasVariable(id)) {
                                Node node = FunctionRegistry.getInstance().getVariable(id);
                                if (node instanceof OrderedMap) {
                                    OrderedMap orderedMap = (OrderedMap) node;
                                    if (orderedMap.containsKey(token.getText())) {
                                        color = EditorTheme.getCurrent().functionNameColor;
                                    }
                                }
                            }
                        } else {
                            // A bare identifier gets the function color when the registry knows it
                            // as either a variable or a function.
                            if (FunctionRegistry.getInstance().hasVariable(token.getText())) {
                                color = EditorTheme.getCurrent().functionNameColor;
                            }
                            if (FunctionRegistry.getInstance().hasFunction(token.getText())) {
                                color = EditorTheme.getCurrent().functionNameColor;
                            }
                        }
                        desc.addSpan(
                                start,
                                line,
                                column,
                                length,
                                color
                        );
                    }
                    break;
                    case Config:
                    case Comment:
                        desc.addSpan(
                                start,
                                line,
                                column,
                                length,
                                EditorTheme.getCurrent().commentColor
                        );
                        break;
                    default:
                        // Any token type without a case throws here; only ParseException is
                        // caught, so this propagates out of highlight.
                        throw new RuntimeException("unknown Token ：" + token);
                }
                // Remembered for the Config check on the next identifier.
                lastToken = token;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Log.d("CodeEditor", desc.getSpans().toString());
        // Blocks still open when the tokens run out are discarded without being added.
        blockStack.clear();
    }
}
