/*
 * Turns a lexer's token list into a ScriptContext of Instructions by recursive descent. The
 * constructor splits the tokens into one TokenGroup per source line. parse() then hands the front
 * group to parseStatement, which picks a statement method from the group's first token. Every
 * statement and expression method reads and advances the shared current group. Block statements
 * (if, while, for, sub) pull further lines through parseStatement until a terminator line comes
 * back as null. Each statement returned must leave current empty; only objects and arrays read
 * across lines, through nextToken.
 */
package app.script;

import java.util.ArrayList;
import java.util.List;

import app.model.item.BinaryExpr;
import app.model.item.BlockNode;
import app.model.item.CallNode;
import app.model.item.CodeBlock;
import app.model.item.CodeBlock.ScopeKind;
import app.model.item.ForLoopNode;
import app.model.item.FunctionNode;
import app.model.item.IfNode;
import app.model.item.Instruction;
import app.model.item.MemberRef;
import app.model.item.NameNode;
import app.model.item.Node;
import app.model.item.OpCode;
import app.model.item.Operation;
import app.model.item.OperationChain;
import app.model.item.OrderedMap;
import app.model.item.PairNode;
import app.model.item.ReferenceNode;
import app.model.item.ScriptContext;
import app.model.item.WhileLoop;

import value.ArrayValue;
import value.BooleanValue;
import value.DecimalValue;
import value.NullValue;
import value.NumberParam;
import value.StringValue;

import registry.FunctionRegistry;
import debug.DebugLog;
import syntax.Operator;
import lexer.Token;
import lexer.TokenGroup;
import script.Keyword;
import errors.ScriptException;
import errors.ScriptSyntaxException;

/**
 * 程序解析
 *
 */
public class Parser {
    /**
     * Lines not yet parsed, in source order. parseStatement and nextToken remove groups from the
     * front, so a line once taken cannot be revisited.
     */
    private List<TokenGroup> groups = new ArrayList<>();
    /**
     * The shared cursor used by every parse method: peek reads the next token and advance consumes
     * it. It stays null until parseStatement first assigns it, so the other readers depend on a
     * statement having been started.
     */
    private TokenGroup current = null;
    private ScriptContext program;

    /**
     * 创建解析器
     * @param functionRegistry 函数注册表
     * @param tokens           分词流标
     * @throws ScriptException 脚本异常
     */
    public Parser(FunctionRegistry functionRegistry, List<Token> tokens) throws ScriptException {
        // Without this check, the final add below would store a single empty group with line -1.
        if (tokens.isEmpty()) {
            throw new ScriptException("\u6e90\u4ee3\u7801\u4e3a\u7a7a");
        }

        program = new ScriptContext(functionRegistry);
        program.getContext().type = ScopeKind.Context;
        //按行分组
        List<Token> group = new ArrayList<>();
        int line = -1;  //当前分组的行号
        for (Token token : tokens) {
            if (line == -1) line = token.getLine();
            if (token.getLine() != line) {
                groups.add(new TokenGroup(group, line));
                group = new ArrayList<>();
                line = token.getLine();
            }
            group.add(token);
        }
        // The loop only flushes a group when the line changes, so the last line's tokens are added
        // here.
        groups.add(new TokenGroup(group, line));
    }

    /**
     * 找到下一个有效的标识符
     * @return 返回标识符，如果到末尾，则抛出异常
     * @throws ScriptException 末尾异常
     */
    private Token nextToken() throws ScriptException {
        // Replaces used-up lines with the next group, which lets arrays and objects continue
        // across lines. The token is peeked, not consumed, so callers still advance past it
        // themselves.
        while (current.isEmpty() && !hasNoGroups()) {
            current = groups.remove(0);
        }
        if (current.isEmpty()) throw new ScriptException("\u6587\u6863\u610f\u5916\u7ed3\u675f", current);
        return current.peek();
    }

    private boolean hasNoGroups() {
        return groups.size() <= 0;
    }

    /**
     * 检查指定的标识符，为运算符号
     * @param ch 标识符
     * @return true，为标准运算符
     */
    private boolean isOperator(Token ch) {
        // Only the four arithmetic operators count. Comparison and And/Or tokens therefore end an
        // expression instead of joining it, and parseConditions handles them.
        switch (ch.getType()) {
            case Add: //加
            case Reduce://减
            case Ride: //乘
            case Except: //除以
                return true;
            default:
                return false;
        }
    }

    /**
     * Called after the opening bracket is consumed. Each round peeks across lines, stops on the
     * closing bracket, and otherwise skips one comma before parsing an element. For [1, 2] it
     * reads 1, skips the comma, reads 2, then ends on the bracket.
     */
    private ArrayValue parseArray() throws ScriptException {
        List<Node> items = new ArrayList<>();
        while (true) {
            Token ch = nextToken();
            if (ch.getType() == Operator.Bracket_Right) break;
            if (ch.getType() == Operator.Comma) current.advance();//表达式的内容可能是分组，如多个分组的逗号要忽略

            //若组用空了，就取下一组
            if (current.isEmpty() && !hasNoGroups()) current = groups.remove(0);

            // An element must start on the line current holds after the skips above, because
            // parseExpression never moves to a later line.
            Node item = parseExpression();
            //数组成员不能是函数调用
            if (item instanceof CallNode) {
                throw new ScriptException("\u9519\u8bef\u7684\u8868\u8fbe\u5f0f, \u6570\u7ec4\u6210\u5458\u4e0d\u80fd\u4e3a\u51fd\u6570", current.peek());
            }
            items.add(item);
        }

        if (current.isEmpty()) throw new ScriptException("\u610f\u5916\u7ed3\u675f\uff1f\u672a\u95ed\u5408\u7684\u6570\u7ec4", current);
        Token ch = current.peek();
        if (ch.getType() != Operator.Bracket_Right) {
            throw new ScriptException("\u672a\u80fd\u8bc6\u522b\u7684\u6807\u8bc6\u7b26\uff1a" + current.peek().getText(), current);
        }
        // The loop broke on the closing bracket, which nextToken left in current, so it is
        // consumed here before the elements are wrapped in order.
        current.advance();

        return new ArrayValue(items.toArray(new Node[0]));
    }

    /**
     * Expects current to sit on the function name; parseExpression ensures this by stepping back
     * one token. The whole call, from name to closing parenthesis, must fit on one line, since
     * only the current group is read.
     */
    private CallNode parseFunctionCall() throws ScriptException {
        if (current.isEmpty()) throw new ScriptException("\u9519\u8bef\u7684\u8868\u8fbe\u5f0f", current);
        // This local shadows the field, so the field is reached as this.current for the rest of
        // the method.
        Token current = this.current.peek();
        this.current.advance();

        CallNode callNode = new CallNode(current.getText());
        Token ch = this.current.peek();
        if (ch.getType() != Operator.LeftPar) {
            throw new ScriptException("\u9519\u8bef\u7684\u6807\u8bc6\u7b26\u8868\u8fbe\u5f0f\uff1a" + ch.getText(), this.current);
        }
        this.current.advance();
        // An empty argument list returns right after the parentheses, with no children.
        if (this.current.peek().getType() == Operator.RightPar) {
            this.current.advance();
            return callNode;
        }
        //参数
        do {
            // Each argument is a full expression. It stops at a comma or closing parenthesis
            // because neither is an arithmetic operator.
            Node param = parseExpression();
            if (param instanceof CallNode) {
                throw new ScriptException("\u9519\u8bef\u7684\u8868\u8fbe\u5f0f\uff0c\u8c03\u7528\u65b9\u6cd5\u53c2\u6570\u4e0d\u652f\u6301\u51fd\u6570", this.current);
            }
            DebugLog.checkClass(param.getClass());
            callNode.addChild(param);

            if (this.current.isEmpty()) {
                throw new ScriptException("\u9519\u8bef\u7684\u8868\u8fbe\u5f0f,\u672a\u95ed\u5408\u7684\u8c03\u7528\u65b9\u6cd5", this.current);
            }
            ch = this.current.peek();
            // A comma is consumed and keeps the loop going; any other token ends it and must be
            // the closing parenthesis. For f(a, b) the loop runs twice and exits on the
            // parenthesis.
            if (ch.getType() == Operator.Comma) this.current.advance();
            if (this.current.isEmpty()) {
                throw new ScriptException("\u9519\u8bef\u7684\u8868\u8fbe\u5f0f,\u672a\u95ed\u5408\u7684\u8c03\u7528\u65b9\u6cd5", this.current);
            }
        } while (ch.getType() == Operator.Comma);

        if (ch.getType() != Operator.RightPar) {
            throw new ScriptException("\u9519\u8bef\u7684\u8868\u8fbe\u5f0f,\u6b64\u5904\u9700\u8981 \u201c,\u201d", this.current);
        }
        this.current.advance();
        return callNode;
    }

    /**
     * The condition chain starts with no connective and is filled by parseConditions. It is paired
     * with an empty block of the given kind, which the caller fills with statements.
     */
    private BlockNode parseBranch(ScopeKind ifType) throws ScriptException {
        OperationChain top = new OperationChain(Operator.None);
        this.parseConditions(top);
        return new BlockNode(top, new CodeBlock(ifType));
    }

    /**
     * current sits on the config token, whose text becomes the pair's first value. One optional
     * identifier after it becomes the second; any further token is left for the extra-token check
     * in parseStatement.
     */
    private Instruction parseConfig() throws ScriptException {
        PairNode op = new PairNode(current.peek().getText(), null);
        current.advance();
        if (current.isEmpty()) {
            return new Instruction(current.getLine(), OpCode.Config, op);
        }
        if (current.peek().getType() != Operator.Identification) throw new ScriptSyntaxException("\u9519\u8bef\u7684\u8bed\u53e5");
        op.setSecond(current.peek().getText());

        current.advance();
        return new Instruction(current.getLine(), OpCode.Config, op);
    }

    /**
     * Skips the export token and requires Sub right after it on the same line; parseSub then reads
     * the whole function. The cast relies on parseSub building its instruction from a
     * FunctionNode, which is then flagged external.
     */
    private Instruction parseExport() throws ScriptException {
        current.advance();
        if (current.isEmpty() || current.peek().getType() != Operator.Sub) {
            throw new ScriptSyntaxException("\u5bfc\u51fa\u6807\u8bb0\u9700\u8981\u6307\u5b9a\u5bfc\u51fa\u51fd\u6570\uff0c\u6b64\u5904\u9700\u8981\u201c" + Keyword.text(14) + "\u201d");
        }
        Instruction subModel = parseSub();
        ((FunctionNode) subModel.operand).external = true;
        return subModel;
    }

    /**
     * 分析赋值
     * @throws ScriptException 异常
     */
    private Instruction parseAssignment() throws ScriptException {
        // Handles lines that start with a name or a reference marker. A lone call becomes
        // CALL_FUNCTION. A variable or member on the left must be followed by = and a right-hand
        // expression, giving MOV. Any other left-hand expression returns null.
        Node left = parseExpression();
        if (left instanceof CallNode) {
            return new Instruction(current.getLine(), OpCode.CALL_FUNCTION, left);
        } else if (left instanceof MemberRef) {
            //赋值
            if (current.isEmpty()) throw new ScriptException("\u9519\u8bef\u7684\u8868\u8fbe\u5f0f\u8bed\u53e5", current);
            Token ch = current.peek();
            current.advance();
            if (ch.getType() != Operator.Assign) {
                throw new ScriptException("\u4e0d\u652f\u6301\u7684\u8868\u8fbe\u5f0f\u7b26\u5408\uff1a" + ch.getText(), current);
            }
            //赋值内容
            Node right = parseExpression();
            return new Instruction(current.getLine(), OpCode.MOV, left, right);
        }

        return null;
    }

    /**
     * current sits on the For token. The loop target is one expression that must be a variable or
     * an integer literal and must fill the rest of the line. For followed by n or 10 is accepted;
     * a + 1 or 1.5 is rejected.
     */
    private Instruction parseFor() throws ScriptException {
        Token ch = current.peek();
        current.advance();
        if (ch.getType() == Operator.For) {
            ForLoopNode forModel = new ForLoopNode();
            forModel.body = new BlockNode(parseExpression(), new CodeBlock(ScopeKind.For));

            Node target = forModel.body.target;
            if (!(target instanceof MemberRef) && !(target instanceof NumberParam)) {
                throw new ScriptException("\u9519\u8bef\u7684for\u8868\u8fbe\u5f0f\u8bed\u53e5\uff0c\u53ea\u5141\u8bb8\u6574\u6570\u53d8\u91cf\u6216\u8005\u6574\u6570\u5e38\u91cf\u4f5c\u4e3a\u6761\u4ef6");
            }
            if (!current.isEmpty()) {
                throw new ScriptException("\u9519\u8bef\u7684\u8868\u8fbe\u5f0f\u8bed\u53e5\uff0c\u591a\u4f59\u7684\u6807\u8bc6\u7b26");
            }

            // Body statements come from the following lines. parseStatement returns null on a line
            // that starts with a terminator and leaves that line unconsumed in current, which ends
            // this loop. Nested blocks consume their own closing lines, so they do not end it. If
            // the lines run out first, current is the last statement's emptied line and the
            // unclosed error follows.
            while (!hasNoGroups()) {
                Instruction statement = parseStatement();
                if (statement == null) break;
                forModel.body.getBody().addInstruction(statement);
            }
            // Only EndFor closes this loop, and it must be alone on its line. Any other terminator
            // falls through to the unclosed error.
            if (!current.isEmpty() && current.peek().getType() == Operator.EndFor) {
                current.advance();
                if (!current.isEmpty()) throw new ScriptException("\u591a\u4f59\u7684\u6807\u8bc6\u7b26", current);
                return new Instruction(current.getLine(), OpCode.CALL_FOR, forModel);
            }
        }
        throw new ScriptException("\u672a\u95ed\u5408\u7684for\u8bed\u53e5", current);
    }

    /**
     * Sub
     */
    private Instruction parseSub() throws ScriptException {
        // current sits on the Sub token. The name must follow on the same line, then a
        // parenthesised parameter list. Without the opening parenthesis the method goes straight
        // to the unclosed error, so a sub with no parameters still needs ().
        Token ch = current.peek();
        current.advance();
        if (ch.getType() == Operator.Sub) {
            if (current.isEmpty() || current.peek().getType() != Operator.Identification) {
                throw new ScriptException("\u9519\u8bef\u7684\u5b50\u7a0b\u5e8f\u8868\u8fbe\u5f0f\u8bed\u53e5", current);
            }
            ch = current.peek();

            FunctionNode functionModel = new FunctionNode();
            functionModel.name = ch.getText();
            current.advance();
            if (!current.isEmpty() && current.peek().getType() == Operator.LeftPar) {
                current.advance();

                Token peek;
                // Reads parameters until the closing parenthesis, skipping one comma before each.
                // Each parameter must parse to a MemberRef, and the closing parenthesis must end
                // the header line.
                while ((peek = current.peek()).getType() != Operator.RightPar) {
                    if (peek.getType() == Operator.Comma) current.advance();
                    Node param = parseExpression();
                    if (!(param instanceof MemberRef)) {
                        throw new ScriptException("\u9519\u8bef\u7684\u5b50\u7a0b\u5e8f\u8868\u8fbe\u5f0f\uff0c\u53c2\u6570\u5b9a\u4e49\u53ea\u80fd\u4e3a\u53d8\u91cf", current);
                    }
                    functionModel.addParam((MemberRef) param);
                }
                current.advance();
                if (!current.isEmpty()) {
                    throw new ScriptException("\u9519\u8bef\u7684\u5b50\u7a0b\u5e8f\u8868\u8fbe\u5f0f\u8bed\u53e5\uff0c\u591a\u4f59\u7684\u6807\u8bc6\u7b26\uff1a" + current.peek());
                }

                // The same block loop as in parseFor, closed only by an EndSub line.
                while (!hasNoGroups()) {
                    Instruction statement = parseStatement();
                    if (statement == null) break;
                    functionModel.block.addInstruction(statement);
                }
                if (!current.isEmpty() && current.peek().getType() == Operator.EndSub) {
                    current.advance();
                    if (!current.isEmpty()) throw new ScriptException("\u591a\u4f59\u7684\u6807\u8bc6\u7b26", current);

                    // A sub definition is emitted as a VAR instruction carrying the FunctionNode,
                    // the same opcode parseVar uses for variables.
                    return new Instruction(current.getLine(), OpCode.VAR, functionModel);
                }
            }
        }

        throw new ScriptException("\u672a\u95ed\u5408\u7684\u5b50\u7a0b\u5e8f", current);
    }

    /**
     * 构造If, if...elseif...else ...endif
     * @return 返回 IF 的模型
     */
    private Instruction parseIf() throws ScriptException {
        // Reads If, its conditions and Then on one line, with nothing after Then, and then the
        // body up to the next terminator line. That line drives the rest: any number of ElseIf
        // lines each open a branch, an optional Else line opens the last one, and EndIf must close
        // the chain.
        Token ch = current.peek();
        current.advance();
        if (ch.getType() == Operator.If) {
            IfNode model = new IfNode();
            model.ifBranch = parseBranch(ScopeKind.If);
            if (!current.isEmpty() && current.peek().getType() == Operator.Then) {
                current.advance();
            } else {
                throw new ScriptException("\u9519\u8bef\u7684\u8868\u8fbe\u5f0f\u8bed\u53e5\uff0c\u6b64\u5904\u9700\u8981 then", current);
            }
            if (!current.isEmpty()) {
                throw new ScriptException("\u591a\u4f59\u7684\u6807\u8bc6\u7b26", current);
            }

            while (!hasNoGroups()) {
                Instruction statement = parseStatement();
                if (statement == null) break;
                model.ifBranch.getBody().addInstruction(statement);
            }

            //ElseIf
            while (!current.isEmpty() && current.peek().getType() == Operator.ElseIf) {
                // The ElseIf line is already in current, left there by the body loop that stopped
                // on it. Its token is consumed here and the rest of the line is parsed like the If
                // header.
                current.advance();
                BlockNode elseIes = parseBranch(ScopeKind.If);

                if (!current.isEmpty() && current.peek().getType() == Operator.Then) {
                    current.advance();
                } else {
                    throw new ScriptException("\u9519\u8bef\u7684\u8868\u8fbe\u5f0f\u8bed\u53e5\uff0c\u6b64\u5904\u9700\u8981 then", current);
                }
                if (!current.isEmpty()) {
                    throw new ScriptException("\u591a\u4f59\u7684\u6807\u8bc6\u7b26", current);
                }
                model.elseIfBranches.add(elseIes);
                while (!hasNoGroups()) {
                    Instruction statement = parseStatement();
                    if (statement == null) break;
                    elseIes.getBody().addInstruction(statement);
                }
            }

            //Else
            if (!current.isEmpty() && current.peek().getType() == Operator.Else) {
                current.advance();
                if (!current.isEmpty()) throw new ScriptException("\u591a\u4f59\u7684\u6807\u8bc6\u7b26", current);

                // Else has no condition, so its target is null.
                model.elseBranch = new BlockNode(null, new CodeBlock(ScopeKind.If));
                while (!hasNoGroups()) {
                    Instruction statement = parseStatement();
                    if (statement == null) break;
                    model.elseBranch.getBody().addInstruction(statement);
                }
            }

            // An Else body that stops on ElseIf or on a second Else arrives here with a non-EndIf
            // token and ends in the unclosed error.
            if (!current.isEmpty() && current.peek().getType() == Operator.EndIf) {
                current.advance();
                if (!current.isEmpty()) throw new ScriptException("\u591a\u4f59\u7684\u6807\u8bc6\u7b26", current);
                return new Instruction(current.getLine(), OpCode.CALL_IF, model);
            }
        }
        throw new ScriptException("\u672a\u95ed\u5408\u7684if\u8bed\u53e5", current);
    }

    /**
     * 分析脚本中的语句，查找相应的指令
     * @return 指令
     */
    private Instruction parseStatement() throws ScriptException {
        // Callers check hasNoGroups first, so at least one group remains here. That line becomes
        // current, and its first token selects the statement kind.
        current = this.groups.remove(0);
        Token ch = current.peek();

        Instruction result = null;
        switch (ch.getType()) {
            case Var:
                result = parseVar();
                break;
            case If: //条件判断
                result = parseIf();
                break;
            case While:
                result = parseWhile();
                break;
            case For: //For循环
                result = parseFor();
                break;
            case Sub:  //Function
                result = parseSub();
                break;
            case EndSub:
            case EndFor:
            case EndWhile:
            case Else:
            case ElseIf:
            case EndIf:
                // Terminators end the caller's block. The token stays in current and the
                // extra-token check is skipped, so the enclosing block method can inspect it.
                return null; //终止
            case Break:
                current.advance(); //跳过
                result = new Instruction(current.getLine(), OpCode.BREAK, null);
                break;
            case Identification: //标识符
                result = parseAssignment();
                break;
            case Hyphen:
                result = parseAssignment();
                break;
            case Return: //返回
                current.advance();
                Node right = parseExpression();
                // A return value may be any expression except a bare function call.
                if (right instanceof CallNode) {
                    throw new ScriptException("\u4e0d\u80fd\u5c06\u8c03\u7528\u65b9\u6cd5\u4f5c\u4e3a\u8fd4\u56de\u503c");
                }
                result = new Instruction(current.getLine(), OpCode.RETURN, right);
                break;
            case Export: //导出
                result = parseExport();
                break;
            case Comment: //注释
                current.advance();
                // The comment token's own text is kept in a NameNode, so comments remain in the
                // program as instructions.
                result = new Instruction(current.getLine(), OpCode.Comment, new NameNode(ch.getText()));
                break;
            case Config:
                result = parseConfig();
                break;
            // An unhandled leading token is never consumed, so current stays non-empty and the
            // check below rejects the line.
            default:
                break;
        }
        // Every statement that produced a result must have consumed its line. For block
        // statements, current is by now the closing line, which was already checked empty.
        if (!current.isEmpty()) throw new ScriptException("\u591a\u4f59\u7684\u6807\u8bc6\u7b26\u8868\u8fbe\u5f0f:" + current.peek(), current);
        return result;
    }

    /**
     * 构造运算过程
     * @param left 左值
     * @return 返回
     */
    private BinaryExpr parseOperation(Node left) throws ScriptException {
        //运算符标识
        Token ch = current.take();
        // Only the operator loop in parseExpression calls this, after checking the peeked token
        // with isOperator; take consumes that token.
        if (!isOperator(ch)) throw new ScriptException("\u672a\u77e5\u7684\u8fd0\u7b97\u7b26" + ch);

        // The right side takes only operators that bind tighter, so a - b - c becomes
        // Reduce(Reduce(a, b), c) and a + b * c becomes Add(a, Ride(b, c)).
        Node right = parseExpression(precedence(ch) + 1);
        return new BinaryExpr(ch.getType(), left, right);
    }

    /**
     * 分析表达式，返回表达式值
     * @return 表达式
     */
    private Node parseExpression() throws ScriptException {
        // Level 1 accepts all four operators, so this parses a full arithmetic expression.
        return parseExpression(1);
    }

    /** 2 for * and /, 1 for + and -. */
    private static int precedence(Token ch) {
        return ch.getType() == Operator.Ride || ch.getType() == Operator.Except ? 2 : 1;
    }

    /** level 1: all four operators, 2: only * and /, 3: the operand alone. */
    private Node parseExpression(int level) throws ScriptException {
        // Consumes one operand, then the operators on the same line whose precedence reaches
        // level. Objects, arrays, strings, booleans, null and references return early and never
        // take an operator.
        if (current.isEmpty()) throw new ScriptException("\u9519\u8bef\u7684\u8868\u8fbe\u5f0f", current);
        // The first token is consumed here, and each branch below reads the rest of its operand
        // from current.
        Token ch = current.peek();
        current.advance();
        Node left = null;
        // A parenthesised group parses a full expression inside. Unlike the early-returning
        // literals, it can still be followed by operators, as in (a + b) * c.
        if (ch.getType() == (Operator.LeftPar)) {
            left = parseExpression();
            if (current.isEmpty() || current.take().getType() != Operator.RightPar) {
                throw new ScriptSyntaxException("\u672a\u95ed\u5408\u7684\u62ec\u53f7 ()");
            }
            // The grouping is recorded on the node, for printing.
            if (left instanceof BinaryExpr) ((BinaryExpr) left).parenthesized = true;
        } else if (ch.getType() == Operator.Braces_Left) {
            return parseObject();
        } else if (ch.getType() == Operator.Bracket_Left) {
            return parseArray();
        } else if (ch.getType() == Operator.String) {
            //处理字符串内部的转义字符
            return new StringValue(ch.getText()
                    .replace("\\\\", "\\")
                    .replace("\\n", "\n")
                    .replace("\\\"", "\"")
            );
        } else if (ch.getType() == Operator.Number) {
            left = parseNumber(ch.getText());
        } else if (ch.getType() == Operator.Boolean) {
            return BooleanValue.parse(ch.getText());
        } else if (ch.getType() == Operator.Null) {
            return NullValue.INSTANCE;
        } else if (ch.getType() == Operator.Hyphen) {//引用标识符
            // A reference marker must be followed on the same line by a name. The result is a
            // ReferenceNode, which takes no operator.
            if (!current.isEmpty()) { //处理当前分组
                Token thisContext = current.peek();
                current.advance();
                if (thisContext.getType() == Operator.Identification) {
                    return new ReferenceNode(thisContext.getText());
                }
            }
            throw new ScriptSyntaxException("\u9519\u8bef\u7684\u8868\u8fbe\u5f0f\u8bed\u53e5");
        } else if (ch.getType() == Operator.Reduce) {//负数, 负数计算
            if (current.isEmpty()) throw new ScriptException("\u9519\u8bef\u7684\u8868\u8fbe\u5f0f\u8bed\u53e5");
            Token peek = current.peek();
            // A minus right before a number folds into a negative literal: -3 parses NumberParam 3
            // and stores -3. Integers are negated through longValue.
            if (peek.getType() == Operator.Number) {
                current.advance();

                left = parseNumber(peek.getText());
                if (left instanceof NumberParam) {
                    ((NumberParam) left).setValue(-((NumberParam) left).getValue().longValue());
                } else if (left instanceof DecimalValue) {
                    ((DecimalValue) left).setValue(-((DecimalValue) left).getValue());
                }
            } else {
                //非数字时，只接受运算表达式，如 -(x + y)
                left = parseExpression(2);
                // Other operands after a minus are read at level 2, so -(x + y) and -a * b each
                // give a BinaryExpr marked negated, while -x alone is a MemberRef and is rejected.
                // Any following + or - is taken by the loop at the end.
                if (left instanceof BinaryExpr) ((BinaryExpr) left).negated = true;
                else {
                    throw new ScriptException("\u9519\u8bef\u7684\u8868\u8fbe\u5f0f\u8bed\u53e5");
                }
            }
        } else if (ch.getType() == Operator.Identification) {
            // sons collects each name that precedes a dot, and ch ends on the last name. a.b gives
            // sons [a] and name b; a.b.c gives two entries and is rejected below.
            List<String> sons = new ArrayList<>();
            while (!current.isEmpty() && current.peek().getType() == Operator.Point) {
                sons.add(ch.getText());//存在子成员
                current.advance();//跳过 . 号

                if (current.isEmpty()) throw new ScriptSyntaxException("\u6b64\u5904\u7f3a\u5c11\u8bed\u53e5");
                ch = current.peek();
                if (ch.getType() != Operator.Identification) throw new ScriptSyntaxException("\u9519\u8bef\u7684\u8868\u8fbe\u5f0f\u8bed\u53e5");
                current.advance();
            }
            if (sons.size() > 1) {
                throw new ScriptException("\u4e0d\u652f\u6301\u7684\u8bed\u6cd5\uff0c\u53ea\u652f\u6301  xxx.xxx  \u4e0d\u652f\u6301  xxx.xxx.xxx");
            }

            if (!current.isEmpty() && current.peek().getType() == Operator.LeftPar) {
                // parseFunctionCall reads the name itself, so the cursor moves back one token onto
                // it. For obj.f(1) the call is f, and sons [obj] is attached through setValues.
                current.stepBack();
                left = parseFunctionCall().setValues(sons);
            } else {
                // With no parenthesis after it, the last name becomes a MemberRef, and any object
                // name before the dot is attached as its parts.
                left = new MemberRef(ch.getText()).setParts(sons);
            }
        } else {
            throw new ScriptException("\u672a\u80fd\u8bc6\u522b\u7684\u6807\u8bc6\u7b26\uff1a" + ch.getText(), current);
        }

        // An operator joins only if its precedence reaches level. For a * b + c at level 1, * (2)
        // takes b through parseExpression(3), giving Ride(a, b); then + (1) takes c through
        // parseExpression(2), giving Add(Ride(a, b), c).
        while (!current.isEmpty() && isOperator(current.peek()) && precedence(current.peek()) >= level) {
            left = parseOperation(left);
        }

        return left;
    }

    /**
     * if 条件连接
     */
    private void parseConditions(OperationChain chain) throws ScriptException {
        // Each call reads one comparison, then recurses if And or Or follows. a = 1 and b > 2
        // therefore adds two Operations to one chain whose operator becomes And.
        Node left = parseExpression();  //左值
        Token ch = current.peek();
        //分组 symbol
        if (ch.getType() == Operator.Assign ||
                ch.getType() == Operator.NotEquals ||
                ch.getType() == Operator.Less ||
                ch.getType() == Operator.LessOrEqual ||
                ch.getType() == Operator.Greater ||
                ch.getType() == Operator.GreaterOrEqual) {
            // Inside a condition the = token compares rather than assigns. The comparison token's
            // type becomes the Operation's operator.
            current.advance();

            Node right = parseExpression();
            Operation condition = new Operation(ch.getType(), left, right);
            chain.add(condition);
        } else {
            //构造布尔表达式, 仅有左边值即可
            if (!(left instanceof CallNode)) {
                // Without a comparison, the left side is accepted only when it is a function call;
                // any other bare value throws.
                throw new ScriptException("\u6b64\u5904\u7f3a\u5c11\u6761\u4ef6\u6bd4\u8f83\u7b26\u5408");
            }
        }
        if (!current.isEmpty()) {
            ch = current.peek(); //记录连接符
            if (ch.getType() == Operator.And || ch.getType() == Operator.Or) {
                current.advance();
                //必须保持一至的连接符号
                if (chain.getOperator() != Operator.None) {
                    // The first connective fixes the chain's operator. A different later one, such
                    // as and after or, throws, so And and Or cannot be mixed in one condition.
                    if (chain.getOperator() != ch.getType()) {
                        throw new ScriptException("\u591a\u4e2a\u6761\u4ef6\u53ea\u80fd\u5168\u90e8\u4e3a \u201c" + Keyword.text(15) + "\u201d\u6216\u8005\u201c" + Keyword.text(16) + "\u201d");
                    }
                } else {
                    chain.setOperator(ch.getType());
                }

                //递归分析条件
                parseConditions(chain);
            }
        }
    }

    /**
     * Called after the opening brace is consumed. Keys and colons are found with nextToken, so
     * they may sit on later lines. A value must start on its colon's line, because parseExpression
     * stays on current.
     */
    private OrderedMap parseObject() throws ScriptException {
        OrderedMap values = new OrderedMap();
        Token ch = nextToken();
        while (ch.getType() != Operator.Braces_Right) {
            //取键
            Token key = nextToken();
            current.advance();
            // Reached when a comma is followed by the closing brace, as in {"a": 1,}. The brace
            // was just consumed, so the map is returned directly.
            if (key.getType() == Operator.Braces_Right) return values;
            if (key.getType() != Operator.String) throw new ScriptException("\u9519\u8bef\u7684\u8868\u8fbe\u5f0f:\u952e\u540d\u53ea\u80fd\u4e3a\u6709\u6548\u7684\u6587\u672c\u5e38\u91cf:" + key, key);

            //取冒号
            ch = nextToken();
            if (ch.getType() != Operator.Colon) {
                throw new ScriptException("\u9519\u8bef\u7684\u8868\u8fbe\u5f0f\u7b26\u53f7 \u201c" + current.peek() + "\u201d\uff0c\u6b64\u5904\u5e94\u4e3a \u201c:\u201d", current.peek());
            }
            current.advance();

            //取值
            Node node = parseExpression();
            //若组用空了，就取下一组
            if (current.isEmpty() && !hasNoGroups()) current = groups.remove(0);

            //键值不能是函数调用
            if (node instanceof CallNode) {
                throw new ScriptException("\u9519\u8bef\u7684\u8868\u8fbe\u5f0f, \u952e\u503c\u4e0d\u80fd\u4e3a\u51fd\u6570", current.peek());
            }
            // The key token's text becomes the map key for the parsed value node.
            values.put(key.getText(), node);

            //下一个标识
            ch = nextToken();
            // A comma is consumed so the next round reads a key; a closing brace ends the loop and
            // is consumed below. For {"a": 1, "b": 2} the loop runs twice.
            if (ch.getType() == Operator.Comma) current.advance();
        }

        if (current.isEmpty()) throw new ScriptException("\u610f\u5916\u7ed3\u675f\uff1f\u672a\u95ed\u5408\u7684\u952e\u503c\u8868", current);
        ch = current.peek();
        if (ch.getType() != Operator.Braces_Right) {
            throw new ScriptException("\u672a\u80fd\u8bc6\u522b\u7684\u6807\u8bc6\u7b26\uff1a" + current.peek().getText(), current);
        }
        current.advance();
        return values;
    }

    /**
     * 分析变量定义语句
     * @return 变量成员
     */
    private Instruction parseVar() throws ScriptException {
        // Reads Var, a name, and optionally = with an initial value, all on one line. The name
        // becomes a MemberRef with no parts.
        if (current.isEmpty()) throw new ScriptException("\u610f\u5916\u7ed3\u675f\uff1f", current);
        Token ch = current.peek();
        if (ch.getType() != Operator.Var) {
            throw new ScriptException("Error code -1254", current);
        }
        current.advance();
        if (current.isEmpty()) throw new ScriptException("\u9519\u8bef\u7684\u8868\u8fbe\u5f0f\uff0c\u6b64\u5904\u9700\u8981\u53d8\u91cf\u540d", current);

        ch = current.peek();
        current.advance();
        if (ch.getType() != Operator.Identification) {
            throw new ScriptException("\u9519\u8bef\u7684\u8868\u8fbe\u5f0f\uff0c\u672a\u8bc6\u522b\u7684\u6807\u8bc6\u7b26\uff1a" + ch.getText(), current);
        }

        MemberRef ref = new MemberRef(ch.getText());
        if (!current.isEmpty()) {
            ch = current.peek();
            current.advance();
            if (ch.getType() != Operator.Assign) throw new ScriptException("\u9519\u8bef\u7684\u8868\u8fbe\u5f0f\uff0c\u6b64\u5904\u9700\u8981  \"=\"", current);

            Node eq = parseExpression();
            // With an initializer, the instruction carries both the name and the value expression;
            // without one it carries only the name.
            return new Instruction(current.getLine(), OpCode.VAR, ref, eq);
        }
        return new Instruction(current.getLine(), OpCode.VAR, ref);
    }

    /**
     * Like parseIf without Then: the conditions must end the While line, and the body runs up to a
     * line that starts with EndWhile.
     */
    private Instruction parseWhile() throws ScriptException {
        Token ch = current.peek();
        current.advance();
        if (ch.getType() == Operator.While) {
            WhileLoop whileModel = new WhileLoop();
            whileModel.body = parseBranch(ScopeKind.While);

            if (!current.isEmpty()) {
                throw new ScriptException("\u9519\u8bef\u7684\u8868\u8fbe\u5f0f\u8bed\u53e5\uff0c\u591a\u4f59\u7684\u6807\u8bc6\u7b26");
            }

            while (!hasNoGroups()) {
                Instruction statement = parseStatement();
                if (statement == null) break;
                whileModel.body.getBody().addInstruction(statement);
            }
            if (!current.isEmpty() && current.peek().getType() == Operator.EndWhile) {
                current.advance();
                if (!current.isEmpty()) throw new ScriptException("\u591a\u4f59\u7684\u6807\u8bc6\u7b26", current);
                return new Instruction(current.getLine(), OpCode.CALL_WHILE, whileModel);
            }
        }
        throw new ScriptException("\u672a\u95ed\u5408\u7684while\u8bed\u53e5", current);
    }

    /**
     * 分析指令
     */
    public ScriptContext parse() throws ScriptException {
        // Each remaining group starts one top-level statement; block statements pull their own
        // inner lines from groups.
        while (!hasNoGroups()) {
            Instruction statement = parseStatement();
            // A null here means a terminator such as EndIf appeared with no open block. It is
            // reported with that token.
            if (statement == null) {
                throw new ScriptException("\u9519\u8bef\u7684\u8868\u8fbe\u5f0f:" + current.peek(), current);
            }
            program.getContext().addInstruction(statement);
        }
        return program;
    }

    /**
     * 表达式中的值
     * @param ch 数值标识
     * @return 数值
     */
    public Node parseNumber(String ch) throws ScriptException {
        //这里存在一个特殊情况，数字的小数问题，.运算符号，坑很多
        // a.b 与 1.5 不同，a.b是成员取值，是从对象取属性值，而1.5是小数
        //所以就需要有额外的判断
        if (!current.isEmpty() && current.peek().getType() == Operator.Point) {
            // A decimal arrives as a Number token followed by Point and Number tokens. Once the
            // integer part is consumed, the point must be followed by a number.
            current.advance(); //跳过 . 号
            if (current.isEmpty()) throw new ScriptException("\u9519\u8bef\u7684\u5c0f\u6570", current);
            if (current.peek().getType() != Operator.Number) throw new ScriptException("\u9519\u8bef\u7684\u5c0f\u6570\u8868\u8fbe\u5f0f", current);

            Token numCh = current.peek();
            current.advance();
            // The texts are joined, so tokens 1, ., 5 give a DecimalValue built from "1.5".
            return new DecimalValue(ch + "." + numCh.getText());
        } else {
            // Without a point, the text becomes an integer NumberParam; any minus sign is applied
            // by the caller.
            return new NumberParam(ch);
        }
    }
}
