/*
 * Registers two script functions that show or hide the floating log console window. Each checks
 * the overlay permission first. If it is granted, the window held in the script variable
 * "consoleFloatWindow" is shown or hidden on the UI thread. If not, the permission settings are
 * opened and a script error is raised.
 */
package accessibility.script;

import android.content.Context;

import app.console.FloatConsoleView;
import app.console.LogConsole;
import app.model.item.NativeFunction;
import app.model.item.Node;
import app.model.item.ScriptContext;
import app.ui.animation.OverlayPermission;

import com.calvevan.codeutils.util.PermissionUtils;
import com.calvevan.codeutils.util.Utils;
import com.calvevan.codeutils.util.ThreadUtils;

import registry.FunctionRegistry;

import errors.ScriptException2;

import values.VoidValue;

/**
 * 悬浮窗控制台脚本函数
 *
 *
 */
public class ConsoleFunctions{ 

	public static void register(final Context context, final FunctionRegistry registry){
		registry.add(new NativeFunction(){

				private static void showConsoleWindow(final ScriptContext context){
					try
					{
						// The view is looked up when the function is called, so a missing variable
						// or a value of another type fails here and is logged by the catch below.
						FloatConsoleView mFcv = (FloatConsoleView) context.findVariable("consoleFloatWindow").getValue();
						mFcv.show();
					}
					catch (Exception e)
					{
						LogConsole.getConsole(context).error(e);
					}
				}

				@Override
				public Node evaluate(final ScriptContext scriptContext, Node[] scriptArgs) {
					if(OverlayPermission.isGranted(Utils.getApp())){
						// The view change is posted to the UI thread, so evaluate returns before
						// the window actually appears.
						ThreadUtils.runOnUiThread(() -> showConsoleWindow(scriptContext));
					}else{
						PermissionUtils.openPermissionSettings(Utils.getApp());
						throw new ScriptException2("没有悬浮窗权限");
					}
					return VoidValue.INSTANCE;
				}

			}, "showConsole", "显示日志悬浮窗");
			
		registry.add(new NativeFunction(){

				private static void hideConsoleWindow(final ScriptContext context){
					try
					{
						FloatConsoleView mFcv = (FloatConsoleView) context.findVariable("consoleFloatWindow").getValue();
						mFcv.hide();
					}
					catch (Exception e)
					{
						LogConsole.getConsole(context).error(e);
					}
				}
				
				
				@Override
				public Node evaluate(final ScriptContext scriptContext, Node[] scriptArgs) {
					if(OverlayPermission.isGranted(Utils.getApp())){
						ThreadUtils.runOnUiThread(() -> hideConsoleWindow(scriptContext));
					}else{
						PermissionUtils.openPermissionSettings(Utils.getApp());
						throw new ScriptException2("没有悬浮窗权限");
					}
					return VoidValue.INSTANCE;
				}

			}, "hideConsole", "隐藏日志悬浮窗");
	}
}
