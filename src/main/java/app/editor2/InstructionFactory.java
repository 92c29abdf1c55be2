/*
 * Turns a tree of parsed script instructions into a flat, level-tagged list of editor instruction
 * objects. createInstructions dispatches on the opcode. For subroutines, if chains, while loops
 * and for loops it emits a header entry, the recursively converted body one level deeper, and a
 * matching end entry. Headers and single statements are resolved by name through
 * createInstruction. It scans the instruction registry, checks call parameters for function-type
 * entries, caches the matching class's constructor that takes an Instruction, and falls back to
 * ModuleCall. All state lives on one eagerly built singleton.
 */
package app.editor2;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.annotation.JSONField;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.BaseInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.basic.Break;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.basic.Else;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.basic.ElseIf;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.basic.EndFor;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.basic.EndIf;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.basic.EndSub;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.basic.EndWhile;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.basic.ModuleCall;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.variable.Return;

import app.ui.animation.AssetReader;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.model.item.BlockNode;
import app.model.item.CallNode;
import app.model.item.ForLoopNode;
import app.model.item.FunctionNode;
import app.model.item.IfNode;
import app.model.item.Instruction;
import app.model.item.Node;
import app.model.item.WhileLoop;

import app.instruction.InstructionRegistry;

public class InstructionFactory {

    /**
     * Created when the class loads, so getInstance never returns null; init only fills in this
     * instance's fields.
     */
    private static InstructionFactory INSTANCE = new InstructionFactory();
    private Context context ;
    private JSONArray instructionConfigs;
    /**
     * Maps a name as passed to createInstruction to the matched class's constructor taking one
     * Instruction. The key can be either of the registry entry's two names, so one class may
     * appear under two keys. Filled lazily and never cleared.
     */
    private HashMap<String, Constructor> constructorCache = new HashMap<>();

    public static InstructionFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Stores the Context, reads the instructions array from the script/module/instruction.json
     * asset, and calls getAllInstructions on the registry, discarding its result.
     */
    public static void init(Context context){
        INSTANCE . context = context;
        INSTANCE. instructionConfigs = JSON.parseObject( AssetReader.readAssetText( "script/module/instruction.json" ) )
                .getJSONArray( "instructions" );
        InstructionRegistry.getInstance() . getAllInstructions();
    }

    /**
     * Builds one editor instruction for the given name, passing the parsed instruction to the
     * class's constructor and setting its level to ident. Names with no registry match are never
     * cached, so each call for them scans the registry again and ends in ModuleCall.
     */
    public BaseInstruction createInstruction(String functionName , Instruction instruction , int ident){
        BaseInstruction baseInstruction;
        // A cached name reuses its constructor directly, so the parameter comparison below runs
        // only the first time a name is seen. Reflection failures are printed and the name is
        // turned into a module call.
        if( constructorCache.containsKey( functionName ) ){
            try {
                Constructor constructor = constructorCache.get( functionName );
                // Every cached constructor was found by its single Instruction parameter, so this
                // one argument fits each entry.
                baseInstruction = (BaseInstruction)constructor.newInstance( instruction );
                baseInstruction.setLevel( ident );
                return baseInstruction;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            return new ModuleCall( instruction );
        }


        // Entries are checked in registry order, and the first one whose getInstructionName or
        // getInstructionEnName equals functionName decides the outcome. A parameter mismatch stops
        // the scan instead of trying later entries.
        for (Object instruction1 : InstructionRegistry.getInstance().getAllInstructions() ) {
            if( instruction1 instanceof BaseInstruction){

                BaseInstruction model = (BaseInstruction) instruction1;
                if( model.getInstructionName()
                            .equals( functionName )
                        ||
                        model.getInstructionEnName()
                        .equals( functionName ) ){

                    //判断是不是基础指令
                    boolean isBasicInstruction = true;
                    //不是基础指令的话，判断形参是否一致
                    if( instruction1 instanceof FunctionInstruction){
                        // Only a CallNode operand is compared; any other operand keeps the match.
                        // Example: a call with values [x, y] against a registered function with
                        // [x, y] passes (2 == 2, each element equal), while [x] against [x, y]
                        // fails on the size check.
                        Node function1 = instruction.operand;
                        if( function1 instanceof CallNode ){
                            CallNode function2 = (CallNode) function1;
                            CallNode function = ((FunctionInstruction) instruction1).getFunction();
                            if( function2.values.size() == function.values.size() ){
                                for (int i = 0; i < function.values.size(); i++) {
                                    if( ! function2.values.get( i ).equals(  function.values.get( i ) ) ){
                                        isBasicInstruction = false;
                                        break;
                                    }
                                }
                            }else {
                                isBasicInstruction = false;
                            }
                        }
                    }

                    //形参不一致则不再查找
                    if( !isBasicInstruction ){
                        // Leaving the loop here falls through to ModuleCall, and nothing is cached
                        // for this name.
                        break;
                    }

                    try {
                        // A matched class needs a public constructor taking a single Instruction,
                        // since getConstructor finds only public ones.
                        Constructor constructor = instruction1.getClass().getConstructor( Instruction.class );
                        constructorCache.put( functionName , constructor );
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    }
                    // Once the constructor is cached, this recursive call takes the cached branch
                    // above, which instantiates it and sets the level.
                    return createInstruction( functionName , instruction , ident );

                }

            }
        }

        return new ModuleCall( instruction );
    }



    /**
     * Converts one parsed instruction into one or more editor instructions: headers at ident,
     * their bodies at ident + 1 via recursion, closing entries back at ident. Example: an if with
     * one body statement and an else with one statement yields [如果 header at 0, statement at 1,
     * Else at 0, statement at 1, EndIf at 0].
     */
    public List<BaseInstruction> createInstructions(Instruction instruction , int ident){
        List<BaseInstruction> baseInstructions = new ArrayList<>();
        BaseInstruction baseInstruction ;
        // Branches that build one final entry assign baseInstruction and break to the shared add
        // at the end. RETURN, BREAK and Config return directly, and Config yields an empty list.
        switch ( instruction.opcode ){
            case VAR:
                // A subroutine definition becomes the 子程序 header, its converted statements, and an
                // EndSub at the header's level.
                if( instruction.operand instanceof FunctionNode ){
                    FunctionNode functionNode = (FunctionNode) instruction.operand;
                    baseInstructions.add( createInstruction( "子程序" , instruction , ident ) );
                    //子程序的内容
                    List<Instruction> statements = functionNode.block.getInstructions();
                    for (Instruction statement : statements) {
                        baseInstructions.addAll( createInstructions( statement, ident + 1 ));
                    }
                    //子程序结束
                    baseInstruction = new EndSub();
                    baseInstruction.setLevel( ident );
                }else if( instruction.extra instanceof CallNode ){
                    String stmt = ((CallNode) instruction.extra).getName();
                    baseInstruction = createInstruction( stmt , instruction , ident );
                }else {
                    baseInstruction = createInstruction( "变量" , instruction , ident );
                }
                break;
            case MOV:
                if( instruction.extra instanceof CallNode ){
                    String stmt = ((CallNode) instruction.extra).getName();
                    baseInstruction = createInstruction( stmt , instruction , ident );
                }else {
                    baseInstruction = createInstruction( "赋值" , instruction , ident );
                }
                break;
            case CALL_FUNCTION:
                // The operand must be a CallNode; any other type throws ClassCastException here.
                String stmt = ((CallNode) instruction.operand).getName();
                baseInstruction = createInstruction( stmt , instruction , ident );
                break;
            case RETURN:
                Return returnI = new Return( instruction );
                returnI.setLevel( ident );
                baseInstructions.add( returnI );
                return baseInstructions;
            case BREAK:
                Break breakI = new Break( instruction );
                breakI.setLevel( ident );
                baseInstructions.add( breakI );
                return baseInstructions;
            case CALL_IF:
                // The header and the if body come first. Each else-if then adds an ElseIf marker
                // at ident, followed by its body at ident + 1.
                IfNode ifNode = (IfNode) instruction.operand;
                baseInstructions.add( createInstruction( "如果" , instruction , ident ) );
                //如果
                List<Instruction> stmts = ifNode.ifBranch.getBody().getInstructions();
                for (Instruction instruct : stmts) {
                    baseInstructions.addAll( createInstructions( instruct, ident + 1 ));
                }

                //否则如果
                for (BlockNode elseIfNode : ifNode.elseIfBranches) {
                    baseInstruction = new ElseIf( elseIfNode  );
                    baseInstruction.setLevel( ident );
                    baseInstructions.add( baseInstruction );
                    List<Instruction> stmts1 = elseIfNode.getBody().getInstructions();
                    for (Instruction stmt1 : stmts1) {
                        baseInstructions.addAll( createInstructions( stmt1, ident + 1 ) );
                    }
                }

                //否则
                if( ifNode.elseBranch != null ){
                    baseInstruction = new Else();
                    baseInstruction.setLevel( ident );
                    baseInstructions.add( baseInstruction );
                    List<Instruction> stmts1 = ifNode.elseBranch.getBody().getInstructions();
                    for (Instruction stmt1 : stmts1) {
                        baseInstructions.addAll( createInstructions( stmt1, ident + 1 ) );
                    }
                }
                //如果结束
                baseInstruction = new EndIf();
                baseInstruction.setLevel( ident );
                break;
            case CALL_WHILE:
                // While and for loops follow the same pattern of header, body at ident + 1, then
                // EndWhile or EndFor at ident.
                WhileLoop whileLoop = (WhileLoop) instruction.operand;
                baseInstructions.add( createInstruction( "条件循环" , instruction , ident ) );
                List<Instruction> statements2 = whileLoop.body.getBody().getInstructions();
                for (Instruction stmt1 : statements2) {
                    baseInstructions.addAll( createInstructions( stmt1, ident + 1 ) );
                }
                baseInstruction = new EndWhile();
                baseInstruction.setLevel( ident );
                break;
            case CALL_FOR:
                ForLoopNode forLoopNode = (ForLoopNode) instruction.operand;
                baseInstructions.add( createInstruction( "计次循环" , instruction , ident ) );

                List<Instruction> statements  = forLoopNode.body.getBody().getInstructions();
                for (Instruction stmt1 : statements) {
                    baseInstructions.addAll( createInstructions( stmt1, ident + 1 ) );
                }

                baseInstruction = new EndFor( );
                baseInstruction.setLevel( ident );
                break;
            case Comment:
                baseInstruction = createInstruction( "注释" ,  instruction, ident );
                break;
            case Config:
                return baseInstructions;
            default:
                // An opcode not handled above aborts the whole conversion, including every
                // enclosing recursive call.
                throw  new RuntimeException( "unknown Instruction : " + instruction );
        }
        baseInstructions.add( baseInstruction );
        return baseInstructions;
    }



    /**
     * Bean for one entry of the instructions array in the asset JSON. The JSON key class maps to
     * className because class is a Java keyword.
     */
    public static class InstructionConfig{
        @JSONField(name = "instructionName")
        private String instructionName;
        @JSONField(name = "class")
        private String className;
        @JSONField(name = "instructionEnName")
        private String instructionEnName;

        public String getClassName() {
            return className;
        }

        public void setClassName( String className ) {
            this.className = className;
        }

        public String getInstructionEnName() {
            return instructionEnName;
        }

        public void setInstructionEnName( String instructionEnName ) {
            this.instructionEnName = instructionEnName;
        }

        public String getInstructionName() {
            return instructionName;
        }

        public void setInstructionName( String instructionName ) {
            this.instructionName = instructionName;
        }
    }

}
