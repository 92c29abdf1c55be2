/*
 * Lists the instruction opcodes. The first constant, NONE, is Instruction's default opcode, so its
 * position in the list matters.
 */
package app.model.item;

public enum OpCode {
    NONE,MOV,VAR,CALL_BLOCK,CALL_IF,
    CALL_FOR, CALL_FORSIMPLE,CALL_FOREACH,CALL_WHILE, CALL_SWITCH,CALL_TRY,
    CALL_FUNCTION,
    THROW,
    RESOLVE,
    RETURN,
    BREAK,
    CONTINUE,
    Comment,
    Config,
    ElseIf,
     Else, EndIf,  EndWhile, EndFor, EndSub,
    CODE

}
