/*
 * Registers two script functions: one returns a random integer between two script arguments, the
 * other returns today's weekday as a number from 1 for Monday to 7 for Sunday.
 */
package accessibility.script;

import android.content.Context;

import app.model.item.NativeFunction;
import app.model.item.Node;
import app.model.item.ScriptContext;
import app.ui.animation.MathUtils;

import registry.FunctionRegistry;

import java.util.Calendar;
import java.util.GregorianCalendar;

import errors.ScriptException2;

import value.NumberParam;

/**
 * 日历函数
 *
 * 
 */
public class CalendarFunctions {

    public static void register( final Context context , final FunctionRegistry registry){
        
        registry.add(new NativeFunction(){

                @Override
                public Node evaluate(ScriptContext context, Node[] scriptArgs) throws ScriptException2, Exception
                {
                    // Both bounds arrive as longs and are narrowed with an int cast, so values
                    // outside the int range wrap instead of failing.
                    int minNum = (int)this.getLongArg(0);
                    int maxNum = (int)this.getLongArg(1);
                    return new NumberParam(MathUtils.randomInt(minNum, maxNum));
                }
                
            }, "取随机数", "random");
        
        registry.add(new NativeFunction(){

                @Override
                public Node evaluate(ScriptContext context, Node[] scriptArgs) throws ScriptException2, Exception
                {
                   Calendar calendar = new GregorianCalendar();
                   calendar.setTimeInMillis(System.currentTimeMillis());
                    // DAY_OF_WEEK counts from Sunday in every locale.
                    int weekDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                    // Subtracting 1 turns Sunday into 0 and Monday into 1, and Sunday is then
                    // moved to 7; e.g. DAY_OF_WEEK 1 gives 7, and 4 (Wednesday) gives 3.
                    if (weekDay == 0) {
                        weekDay = 7;
                    }
                    
                    return new NumberParam(weekDay);
                }
                
            }, "取星期几", "getWeekNum");
        
    }
}
