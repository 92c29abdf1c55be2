/*
 * Turns a block of instructions back into indented script source, one line per instruction. toText
 * calls formatBlock, which sends each instruction through formatOperation and appends a newline.
 * formatOperation dispatches on the opcode to helpers that render values, calls, conditions and
 * definitions. Indentation is mutable state on the printer. Opening lines for if, while, for and
 * subroutine definitions raise indent after building their own line, and the matching End opcodes
 * lower it before building theirs, so the instructions must arrive as a balanced, flat sequence.
 */
package app.script;

import debug.DebugLog;
import errors.ScriptException2;
import syntax.Operator;
import script.Keyword;

import app.model.item.BlockNode;
import app.model.item.CallNode;
import app.model.item.CodeBlock;
import app.model.item.ForLoopNode;
import app.model.item.FunctionNode;
import app.model.item.IfNode;
import app.model.item.Instruction;
import app.model.item.MemberRef;
import app.model.item.NameNode;
import app.model.item.Node;
import app.model.item.Operation;
import app.model.item.OperationChain;
import app.model.item.OrderedMap;
import app.model.item.PairNode;
import app.model.item.ScriptContext;
import app.model.item.TextNode;
import app.model.item.WhileLoop;

import value.ArrayValue;
import value.BooleanValue;
import value.DecimalValue;
import value.NullValue;
import value.NumberParam;
import value.StringValue;
import values.VoidValue;

public class ScriptPrinter{
	/**
	 * Current depth in tabs, changed while lines are formatted. After toText it holds whatever
	 * depth the last instruction left, which equals the starting value only when openers and End
	 * opcodes balance.
	 */
	public int indent;
	public CodeBlock code;
    
	public ScriptPrinter(ScriptContext context, int indent) {
		this.code = context.getContext();
		this.indent = indent;
	}
	public ScriptPrinter(CodeBlock context, int indent) {
		this.code = context;
		this.indent =indent;
	}
	
	/**
	 * Wraps one instruction in a fresh context-scope block at depth zero so it can be printed on
	 * its own.
	 */
	public ScriptPrinter(Instruction instruction){
		this.code = new CodeBlock(CodeBlock.ScopeKind.Context);
		this.code.addInstruction(instruction);
		this.indent = 0;
	}
	
	
	/**
	 * Unknown opcodes throw ScriptException2. NONE yields an empty string, which formatBlock still
	 * turns into a blank line. Else and ElseIf print one level shallower than the current depth,
	 * so they line up with their opening line without changing indent.
	 */
	private String formatOperation(Instruction op) {
		// 格式化指令
		switch(op.opcode){
        case NONE:
            return "";
        case CODE:
            return ((TextNode)(op.operand)).text;
        case VAR:
        	return formatVar(op);
        case MOV:
        	return formatAssign(op);
        case CALL_FUNCTION:
            return indentation() + formatCall((CallNode)op.operand);
        case CALL_IF:
        	return formatIf(op);
        case CALL_WHILE:
        	return formatWhile(op);
        case CALL_FOR:
        	return formatFor(op);
        case BREAK:
        	return tabs(indent) + Keyword.get(17);
        case RETURN:
        	return tabs(indent) + Keyword.get(18)+" "+formatValue(op.operand);
        // End opcodes decrement first so the closing keyword lands at the opener's depth. For
        // example, an if at depth 0 raises indent to 1 for its body, and EndIf drops it back to 0
        // before printing.
        case EndFor:
        	--indent;
        	return indentation() + Keyword.get(11);
        case EndIf:
        	--indent;
        	return indentation() + Keyword.get(7);
        case Else:
        	return tabs(indent-1) + Keyword.get(6);
        case ElseIf:
        	return tabs(indent-1) + Keyword.get(8)+" "+formatCondition((BlockNode)op.operand)+" "+Keyword.get(5);
        case EndWhile:
        	--indent;
        	return indentation() + Keyword.get(10);
        case EndSub:
        	--indent;
        	return indentation() + Keyword.get(13); 
        // Newlines in comment and config text are written as a backslash followed by n, so each
        // entry stays on one output line.
        case Comment:
        	// 注释
        	return indentation() + "'" + ((NameNode)op.operand).getName().replace("\n","\\n");
        case Config:
        	// 配置
        	PairNode pair = (PairNode)op.operand;
        	// A config line is "@" plus the key, followed by a space and the value only when the
        	// value is non-null.
        	if(pair.getSecond() != null) {
        		return indentation() + "@"+pair.getFirst() + " " + pair.getSecond().replace("\n","\\n");
        	}else {
        		return indentation()+"@"+pair.getFirst();
        	}

		default:
            throw new ScriptException2("error "+op.opcode);
			
		}
	}
	private String formatAssign(Instruction op) throws ScriptException2{
		MemberRef name = (MemberRef)op.operand;
		return tabs(indent)+name.getName()+" = "+this.formatValue(op.extra);
	}
	/**
	 * The first bound value, if any, becomes a receiver prefix, and arguments are joined with ",
	 * ". For values [obj], name f and arguments 1 and "x", the result is obj.f(1, "x").
	 */
	private String formatCall(CallNode pExp) throws ScriptException2{
		String ret = "";
		if(pExp.values.size() > 0) {
			// 绑定了一个对象
			ret += pExp.values.get(0) + ".";
		}
		ret += pExp.getName()+"(";
		
		for(int i=0;i<pExp.getChildren().length;i++){
			if(i != 0){
				ret += ", ";
			}
			ret += this.formatValue(pExp.getChildren()[i]);
		}
		ret += ")";
		return ret;
	}
	
	/**
	 * Renders a branch body with a new printer one level deeper; the nested printer keeps its own
	 * indent, so this printer's depth is untouched.
	 */
	private String formatBranch(BlockNode branch) throws ScriptException2{
		return new ScriptPrinter(branch.getBody(),indent + 1).toText();
	}
	/**
	 * The branch target must be an OperationChain. A single operation prints alone. Several are
	 * joined by keyword 16 when the chain's operator is Or and by keyword 15 otherwise, with a
	 * space on each side, so a > 1 and b < 2 become "a > 1 K b < 2", where K is the chosen
	 * keyword.
	 */
	private String formatCondition(BlockNode body) throws ScriptException2{
		OperationChain oc = (OperationChain)body.target;
		if (oc.getOperations().size() == 1){
			return formatComparison( oc.getOperations().get(0) );
		}else{
			String op = oc.getOperator() == Operator.Or?Keyword.get(16):Keyword.get(15);
			String ret = "";
			
			op = " "+op+" ";
			
			for(Operation sub : oc.getOperations()){
				String txt = this.formatComparison( sub );
				if(!ret.isEmpty()){
					ret += op;
				}
				ret += txt;
			}
			
			return ret;
		}
	}
	/**
	 * With Operator.None only the left side is printed, and it must be a member reference, call or
	 * boolean, or ScriptException2 is thrown. Other operators print left side, symbol and right
	 * side separated by single spaces; an operator missing from the switch falls back to "=".
	 */
	private String formatComparison(Operation cmp){
		if(cmp.operator == Operator.None){
			Node b = cmp.left;
			if(b instanceof MemberRef){
				return formatValue((MemberRef)b);
			}else if(b instanceof CallNode){
				return formatValue((CallNode)b);
			}else if(b instanceof BooleanValue){
				return formatValue(b);
			}else{
				throw new ScriptException2("错误的条件表达式语句:"+b);
			}
		}else{
			String a = formatValue(cmp.left);
			String b = formatValue(cmp.right);
            
			String op = "=";
			switch(cmp.operator){
			case Assign:
				op = "=";
				break;
			case NotEquals:
				op = "<>";
				break;
			case Greater:
				op = ">";
				break;
			case Less:
				op = "<";
				break;
			case GreaterOrEqual:
				op = ">=";
				break;
			case LessOrEqual:
				op = "<=";
				break;
			}

			op = " "+op+" ";
			
			return a+op+b;
		}
	}
	private String indentation() {
		// 按照层级增加制表符
		StringBuilder sb = new StringBuilder();
		for (int i=0;i<indent;i++) {
			sb.append("\t");
		}
		return sb.toString();
	}
	private String tabs(int level){
		StringBuilder sb = new StringBuilder();
		for(int i=0;i<level;i++){
			sb.append("\t");
		}
		return sb.toString();
	}
	/**
	 * Produces only the header line, with its condition taken from ifBranch, and raises indent by
	 * one so the following body instructions are nested.
	 */
	private String formatIf(Instruction jmp) throws ScriptException2{
		IfNode exp = (IfNode)jmp.operand;
		
		String ret = indentation()+Keyword.get(4);
		
		// 获取条件表达式
		String condition = formatCondition(exp.ifBranch);
		ret += " "+condition + " "+Keyword.get(5);
		indent += 1;
		return ret;
	}
	/**
	 * VAR either declares a variable with keyword 0 and an initial value or opens a subroutine
	 * definition; other operand types throw.
	 */
	private String formatVar(Instruction op) throws ScriptException2{
		Node var = op.operand;
		
		if(var instanceof MemberRef){
			return formatVarAssign((MemberRef)var, op.extra);
		}else if(var instanceof FunctionNode){
			return formatSubDef((FunctionNode)var);
		}else{
			throw new ScriptException2("不支持定义的类型："+op.operand);
		}
	}
	private String formatVarAssign(MemberRef name, Node exp) throws ScriptException2{
		String ret = tabs(indent)+Keyword.get(0);
		
		ret += " "+name.getName()+" = "+this.formatValue(exp);
		
		return ret;
	}
	/**
	 * Only the first part is kept as a prefix, so a reference with parts [a, b] and name c prints
	 * as a.c.
	 */
	private String formatParam(MemberRef name) throws ScriptException2{
		String ret = "";
		if(name.getParts().size() > 0){
			ret += name.getParts().get(0)+".";
		}
		ret += name.getName();
		return ret;
	}
	/**
	 * External subroutines get keyword 19 in front, then keyword 14, the name and the parameter
	 * list. indent rises afterwards so body lines sit one level deeper until EndSub lowers it.
	 */
	private String formatSubDef(FunctionNode st) throws ScriptException2{
		
		String ret = indentation()+(st.external?Keyword.get(19)+" ":"")+Keyword.get(14)+" "+st.name+"(";
		for(int i=0;i<st.params.size();i++){
			if(i != 0){
				ret += ", ";
			}
			ret += this.formatParam(st.params.get(i));
		}
		ret += ")";
		
		indent++;
		return ret;
	}
	/**
	 * The loop header is keyword 12 followed by the body target rendered as a plain value, not as
	 * a condition chain.
	 */
	private String formatFor(Instruction op){
		
		ForLoopNode exp = (ForLoopNode)op.operand;
		
		String cond = this.formatValue(exp.body.target);
		
		String res = indentation()+Keyword.get(12)+" "+cond;
		
		indent ++;
		return res;
	}
	/**
	 * Types are checked in this order and the first match wins. Java null and NullValue both print
	 * NullValue.INSTANCE's text, arrays and maps use their own toString, and any other node falls
	 * back to toString.
	 */
	private String formatValue(Node value) throws ScriptException2{
		if(value instanceof StringValue){
			return formatString((StringValue)value);
		}else if (value instanceof NumberParam) {
			return ((NumberParam)value).getValue()+"";
		}else if (value instanceof BooleanValue){
			return ((BooleanValue)value).toString();
		}else if (value instanceof DecimalValue){
			return ((DecimalValue)value).getValue()+"";
		}else if (value instanceof VoidValue){
			return "void";
		}else if(value instanceof NullValue){
			return NullValue.INSTANCE.toString();
		}else if(value instanceof MemberRef){
			return formatParam((MemberRef)value);
		}else if(value instanceof CallNode){
			return formatCall((CallNode)value);
		}else if(value instanceof ArrayValue){
			ArrayValue arr = (ArrayValue)value;
			DebugLog.log(arr.toString());
			return arr.toString();
		}else if(value instanceof OrderedMap) {
			return value.toString();
		}else if(value == null){
			return NullValue.INSTANCE.toString();
		}else{
			return value.toString();
		}
	}
	/**
	 * Works like the if header: the condition comes from the loop body's target, and indent rises
	 * for the body.
	 */
	private String formatWhile(Instruction op) throws ScriptException2{
		WhileLoop node = (WhileLoop)op.operand;
		String res = indentation() + Keyword.get(9) + " " + formatCondition(node.body);
		indent += 1;
		return res;
		
	}
	
	/**
	 * Formats the block this printer was built with, each line ending in a newline, starting from
	 * the current indent.
	 */
	public String toText(){
		return this.formatBlock(code);
	}
	
	public String formatBlock(CodeBlock block){
		
		StringBuilder sb = new StringBuilder();
		
		for(Instruction arg : block.getInstructions()){
            String line = formatOperation(arg);
            sb.append(line);
            sb.append("\n");
        }
		
		return sb.toString();
		
	}
	/**
	 * Backslashes are doubled before quotes and newlines are escaped; otherwise the backslashes
	 * added for those would be doubled as well. An input of a"b\ becomes "a\"b\\", including the
	 * surrounding quotes.
	 */
	public String formatString(StringValue msg) throws ScriptException2{
        
        String text = msg.getValue();
        
        
        //转义
        text=text.replace("\\", "\\\\");
        text=text.replace("\"", "\\\"");
        text=text.replace("\n", "\\n");
        
        return "\"" + text + "\"";
    }
}
