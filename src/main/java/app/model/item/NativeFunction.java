/*
 * Base for functions implemented in Java and called from scripts. Subclasses implement evaluate,
 * and the helpers check argument counts and types and convert argument nodes into Java values. The
 * position-based getters read the args array stored by init, so init must run first. Each getter
 * throws ScriptException2 when the position is past the end, and most also throw it when the node
 * has the wrong type. waitFor and cancel share a running flag that blocks a caller until it is
 * cancelled or the script context stops.
 */
package app.model.item;

import android.graphics.Rect;
import android.os.Build;

import androidx.annotation.NonNull;

import java.util.HashMap;

import errors.ScriptException2;
import value.ArrayValue;
import value.AppInfoValue;
import value.BooleanValue;
import value.NullValue;
import value.NumberParam;
import value.StringValue;

/*
*本地方法模板，里面列举了常用的检查方法和提取方法
 */
public abstract class NativeFunction extends Node {


    public ScriptContext context;
    public Node[] args;
    /**
     * Compares the device's SDK level with the required one and throws a readable ScriptException2
     * when the device is older.
     */
    public static void checkSdkVersion(int sdk){
        int current=Build.VERSION.SDK_INT;
        if(current< sdk)
            throw new ScriptException2("此方法需要Android版本:"+sdk+"，但是你的Android版本："+current);
    }
    /**
     * Stores the context and the arguments used by the position-based getters and by the name
     * lookup in toFunction.
     */
    public void init(ScriptContext context,Node[] args){
        this.context=context;
        this.args=args;
    }

    /**
     * Called with the invocation's context and arguments; subclasses return the result node and
     * may throw any exception.
     */
    public abstract Node evaluate(ScriptContext context, Node[] args)throws ScriptException2,Exception;
    /**
     * Each argument's class must equal cls exactly, so a subclass instance fails; an empty array
     * passes.
     */
    public void checkArgTypes(Node[] args,Class cls)throws ScriptException2{
        for (int i=0;i<args.length;i++){
            if (args[i].getClass()!=cls)
                fail("传入的参数错误,不支持的类型："+args[i].getClass().getSimpleName());
        }
    }
    /**
     * Requires an exact count, so a call with extra trailing arguments fails as well.
     */
    public void checkArgCount(Node[] args,int count)throws ScriptException2{
        if (count!=args.length)
            fail("传入的参数数量错误，需要："+count+"个，找到："+args.length+"个");
    }
    /**
     * Passes when the node's class equals any listed class exactly; with no classes given, it
     * always fails.
     */
    public void checkArgType(Node args,Class<?>... clsName)throws ScriptException2{
        for (int i=0;i<clsName.length;i++){
            if (args.getClass()==clsName[i])
                return;
        }
        fail("传入的参数错误,不支持的类型："+args.getClass().getSimpleName());
    }
    public void fail(String message)throws ScriptException2{
        throw  new ScriptException2(message);
    }
    public ArrayValue getArrayArg(int pos) {
        if(pos>=args.length)
            throw new ScriptException2("error : min need args "+(pos+1)+" but input "+args.length);
        Node arg=args[pos];
        if(arg instanceof ArrayValue)
            return (ArrayValue)arg;
        else
            throw new ScriptException2("第"+(pos+1)+"个参数需要:数组，但是传入的是："+arg.toString());

    }
    public ArrayValue getArrayArgAt(int pos){
        if(pos>=args.length)
            throw new ScriptException2("error : min need args "+(pos+1)+" but input "+args.length);
        Node arg=args[pos];
        if(arg instanceof ArrayValue)
            return (ArrayValue)arg;
        else
            throw new ScriptException2("第"+(pos+1)+"个参数需要:数组，但是传入的是："+arg.toString());

    }
    public boolean toBoolean(Node v)throws ScriptException2{
        if(v instanceof BooleanValue)
            return ((BooleanValue)v).getValue();
        else
            throw new ScriptException2("error : 需要“布尔值” 但是传入的是 ："+v.getClass().getSimpleName());
    }
    public FunctionNode getFunctionArg(int pos){
        if(pos>=args.length)
            throw new ScriptException2("error : min need args "+(pos+1)+" but input "+args.length);
        return toFunction(args[pos]);
    }
    /**
     * A ReferenceNode is looked up by name in the stored context and cast to FunctionNode, so a
     * name bound to another kind of value raises ClassCastException rather than ScriptException2.
     */
    public FunctionNode toFunction(Node v){
        if(v instanceof ReferenceNode)
            return (FunctionNode)context.lookupValue(((ReferenceNode)v).getName());
        if(v instanceof FunctionNode)
            return (FunctionNode)v;
        else
            throw new ScriptException2("error : 需要“方法” 但是传入的是 ："+v.getClass().getSimpleName());
    }
    public long getLongArg(int pos)throws ScriptException2{
        if(pos>=args.length)
            throw new ScriptException2("error : min need args "+(pos+1)+" but input "+args.length);
        Node arg=args[pos];
        if(arg instanceof NumberParam)
            return ((NumberParam) arg).getNumber().longValue();
        else
            throw new ScriptException2("第"+(pos+1)+"个参数需要:Number，但是传入的是："+arg.toString());
    }
    /**
     * The position must still exist; only a NullValue there yields defaultValue, which is widened
     * from int to long.
     */
    public long getLongArgOrDefault(int pos,int defaultValue)throws ScriptException2{
        if(pos>=args.length)
            throw new ScriptException2("error : min need args "+(pos+1)+" but input "+args.length);
        Node arg=args[pos];
        if(arg instanceof NumberParam)
            return ((NumberParam) arg).getNumber().longValue();
        else if(arg instanceof NullValue)
            return defaultValue;
        else
            throw new ScriptException2("第"+(pos+1)+"个参数需要:Number，但是传入的是："+arg.toString());
    }
    /**
     * Accepts number nodes and AppInfoValue nodes wrapping an Integer or a Long; any other wrapped
     * type falls through to the error.
     */
    public long toLong(Node v) throws ScriptException2{
        if(v instanceof NumberParam)
            return ((NumberParam)v).getNumber().longValue();
        if(v instanceof AppInfoValue){
            AppInfoValue vi=(AppInfoValue)v;
            if(vi.getValue() instanceof Integer)
                return (int)vi.getValue();
            if(vi.getValue() instanceof  Long)
                return (long)vi.getValue();
        }
        throw new ScriptException2("error : 需要“数字” 但是传入的是 ："+v.getClass().getSimpleName());
    }
    /**
     * Reads a four-item array as left, top, right and bottom, the order of Android's Rect
     * constructor; for example, [0,0,100,50] gives a rectangle 100 wide and 50 high. Each item
     * goes through toLong and is then cast to int. A non-array argument returns null instead of
     * throwing.
     */
    public Rect getRect(int pos){
        if(pos>=args.length)
            throw new ScriptException2("error : min need args "+(pos+1)+" but input "+args.length);
        Node arg=args[pos];
        if(arg instanceof ArrayValue){
            Node[] items=((ArrayValue) arg).getItems();
            if(items.length!=4)
                throw new ScriptException2("error :矩形数组需要4个参数");
            return new Rect(
                    (int)toLong(items[0]),
                    (int)toLong(items[1]),
                    (int)toLong(items[2]),
                    (int)toLong(items[3])
            );
        }
        return null;
    }
    public String getStringArg(int pos)throws ScriptException2{
        if(pos>=args.length)
            throw new ScriptException2("error : min need args "+(pos+1)+" but input "+args.length);
        return toStringValue(args[pos]);
    }
    /**
     * An AppInfoValue whose content is not a String is turned into text with that content's own
     * toString.
     */
    public String toStringValue(Node v)throws ScriptException2{
        if(v instanceof StringValue)
            return ((StringValue)v).getText();
        if(v instanceof AppInfoValue){
            AppInfoValue vi=(AppInfoValue)v;
            return (vi.getValue() instanceof String)?(String)vi.getValue():vi.getValue().toString();
        }
        else
            throw new ScriptException2("error : 需要“文本” 但是传入的是 ："+v.getClass().getSimpleName());
    }
    @NonNull
    @Override
    public String toString(){return"Function()";}

    public HashMap<String, Node> getMapArg(int pos){
        if(pos>=args.length)
            throw new ScriptException2("error : min need args "+(pos+1)+" but input "+args.length);
        return toMap(args[pos]);
    }
    /**
     * Only OrderedMap nodes are accepted, and the map is returned straight from getValues.
     */
    public HashMap<String, Node> toMap(Node v)throws ScriptException2{
        if(v instanceof OrderedMap)
            return ((OrderedMap)v).getValues();
        else
            throw new ScriptException2("error : 需要“键值表” 但是传入的是 ："+v.getClass().getSimpleName());
    }

    /**
     * waitFor sets this flag and cancel clears it to end the wait.
     */
    private boolean running=false;
    // 阻塞直到调用cancel()或脚本停止
    public void waitFor(ScriptContext context){
        running=true;
        while (running&&!context.isStopped()){
            try{
                Thread.sleep(50);
            }catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void cancel(){
        running=false;
    }
}
