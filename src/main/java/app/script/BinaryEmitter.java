/*
 * Serializes the top-level instructions of a script context into a big-endian binary stream
 * through DataOutputStream. emit walks the instructions in order. writeOperation writes a
 * four-byte tag chosen by the opcode and hands off to a per-kind writer. Those writers call
 * writeExpression recursively, so every record is a tag followed by its payload. Strings go
 * through encodeText before being written as two-byte chars, and decodeText reverses that
 * transform. Write failures are printed and emission carries on.
 */
package app.script;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import errors.ScriptException2;

import app.model.item.BlockNode;
import app.model.item.CallNode;
import app.model.item.CodeBlock;
import app.model.item.FunctionNode;
import app.model.item.Instruction;
import app.model.item.MemberRef;
import app.model.item.Node;
import app.model.item.OrderedMap;
import app.model.item.ReferenceNode;
import app.model.item.IfNode;
import app.model.item.ScriptContext;

import value.ArrayValue;
import value.NullValue;
import value.NumberParam;
import value.StringValue;

/**
 * 将ScriptContext编译成二进制数据
 */
public class BinaryEmitter {
	
	/**
	 * Instruction list walked by emit; it is taken from the context once, at construction.
	 */
	private CodeBlock block;
	private DataOutputStream out;
	public BinaryEmitter(ScriptContext  context, OutputStream os) {
		this.block = context.getContext();
		this.out = new DataOutputStream(os);
	}
	
	/**
	 * BREAK has no payload and RETURN is followed by one expression. Opcodes not listed here, such
	 * as CALL_WHILE or CALL_FOR, write no bytes at all, not even a tag.
	 */
	private void writeOperation(Instruction op) throws ScriptException2 {
		switch(op.opcode){
		case VAR:
			writeInt(1041);
			writeVar(op);
			break;
		case MOV:
			writeInt(1042);
			writeMove(op);
			break;
		case CALL_FUNCTION:
			writeInt(1043);
			this.writeCall(op);
			break;
		case CALL_IF:
			writeInt(1046);
			this.writeIf(op);
			break;
		case BREAK:
			writeInt(1044);
			break;
		case RETURN:
			writeInt(1045);
			writeExpression(op.operand);
			break;
		default:
			break;
		}
	}
	/**
	 * Containers recurse: a map writes its size and then name/value pairs, an array its size and
	 * then its elements, and a call its name, argument count and arguments. MemberRef and
	 * ReferenceNode share tag 57 with only the name after it, so a reader cannot tell them apart.
	 * A node of any other type writes nothing.
	 */
	private void writeExpression(Node exp){
		if (exp instanceof StringValue ){
			writeInt(55);
			writeString(((StringValue)exp).getValue());
		}else if (exp instanceof MemberRef){
			writeInt(57);
			writeString(((MemberRef)exp).getName());
		}else if (exp instanceof ReferenceNode) {
			writeInt(57);
			writeString(((ReferenceNode)exp).getName());
		}else if (exp instanceof NumberParam) {
			long n = ((NumberParam)exp).getValue().longValue();
			// Values above Integer.MAX_VALUE take tag 60 and 8 bytes, the rest tag 59 and 4;
			// 3000000000 goes through writeLong.
			if(n > Integer.MAX_VALUE) {
				writeInt(60);
				writeLong(n);
			}else {
				writeInt(59);
				writeInt(((NumberParam)exp).getValue().intValue());
			}
			
		}else if (exp instanceof OrderedMap) {
			writeInt(61);
			OrderedMap map = (OrderedMap)exp;
			writeInt(map.size());
			for(String name : map.getKeys()) {
				writeString(name);
				writeExpression(map.get(name));
			}
		}else if (exp instanceof ArrayValue) {
			writeInt(62);
			ArrayValue arr = (ArrayValue)exp;
			writeInt(arr.size());
			for(int i = 0;i < arr.size();i++) {
				writeExpression(arr.get(i));
			}
		}else if (exp instanceof CallNode){
			writeInt(63);
			CallNode callNode = (CallNode)exp;
			writeString(callNode.getName());
			writeInt(callNode.getChildList().size());
			for(Node node : callNode.getChildList()) {
				writeExpression(node);
			}
		} else if(exp == null || exp instanceof NullValue) {
			writeInt(58);
		}
	}
	
	private void writeMove(Instruction op) {
		writeExpression(op.operand);
		writeExpression(op.extra);
	}
	private void writeCall(Instruction opcode) {
		writeExpression(opcode.operand);
	}
	/**
	 * A subroutine record holds the tag, name, external flag, parameter count and parameters, then
	 * the body instruction count followed by each instruction through writeOperation, so nested
	 * definitions recurse.
	 */
	private void writeSubroutine(FunctionNode func) throws ScriptException2 {
		writeInt(56);
		writeString(func.name);
		writeBool(func.external);
		// params
		writeInt(func.params.size());
		for(Node n : func.params) {
			writeExpression(n);
		}
		writeInt(func.block.getInstructions().size());
        for(Instruction e : func.block.getInstructions()){
            this.writeOperation(e);
        }
	}
	/**
	 * Only branch markers are written: nothing for the first branch, tag 1047 for each else-if and
	 * 1048 when an else exists. visitBranch adds no bytes, so an if with two else-ifs and an else
	 * yields 1047, 1047, 1048 after its 1046 tag.
	 */
	private void writeIf(Instruction opcode) {
		IfNode jmp = (IfNode)opcode.operand; //跳跃指令
		visitBranch(jmp.ifBranch);
		for(BlockNode b : jmp.elseIfBranches) {
			writeInt(1047);
			visitBranch(b);
		}
		if(jmp.elseBranch != null) {
			writeInt(1048);
			visitBranch(jmp.elseBranch);
		}
	}
	public void visitBranch(BlockNode branch)throws ScriptException2{
		// 分支内容不写入
    }
	/**
	 * A VAR operand is either a variable, written as its name and then its initial value, or a
	 * subroutine definition; any other operand writes nothing after the 1041 tag.
	 */
	private void writeVar(Instruction op) {
		Node exp = op.operand;
		if(exp instanceof MemberRef)
			this.writeAssign((MemberRef)exp, op.extra);
		else if(exp instanceof FunctionNode)
			this.writeSubroutine((FunctionNode)exp);
	}
	private void writeAssign(MemberRef left, Node right) {
		writeExpression(left);
		writeExpression(right);
	}
	/**
	 * Raises each char by eight times its index, then reverses the string. For "ab", 'a' stays and
	 * 'b' (98) becomes 'j' (106), giving "ja". The char cast wraps results modulo 65536.
	 */
	private String encodeText(String text) {
        StringBuilder sb = new StringBuilder(text);
        for(int i = 0 ; i < sb.length();i++)
            sb.setCharAt(i, (char)(sb.charAt(i) +  i * 8));
        sb.reverse();
        return sb.toString();
    }
    /**
     * Reverses first so each char is back at its encoded index, then subtracts eight times that
     * index: "ja" becomes "aj", and then 'j' minus 8 gives "ab".
     */
    public String decodeText(String text) {
        StringBuilder sb = new StringBuilder(text);
        sb.reverse();
        for(int i = 0 ; i < sb.length();i++)
            sb.setCharAt(i, (char)((int)sb.charAt(i) - i * 8));
        return sb.toString();
    }
	private void writeBool(boolean bool) {
		try {
			out.writeBoolean(bool);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	private void writeInt(int n) {
		try {
			out.writeInt(n);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	private void writeLong(long n) {
		try {
			out.writeLong(n);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * writeChars emits two bytes per char with no length prefix or terminator, so nothing in the
	 * stream marks where a string ends.
	 */
	private void writeString(String text) {
		try {
			out.writeChars(encodeText(text));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the top-level list is walked here; subroutine bodies are reached through
	 * writeSubroutine.
	 */
	public void emit() {
		for(Instruction arg : block.getInstructions()){
            this.writeOperation(arg);
        }
	}
}
