/*
 * Supplies completion suggestions from keyword, variable, class and function lists that are loaded
 * once from a JSON asset at construction. On each request, TOKEN_PATTERN splits the text before
 * the cursor into an optional qualifier and a name prefix, and stores both in fields that
 * getAutoCompleteItems reads right after. Without a qualifier, the global lists are searched; with
 * one, the members of the class of that name are listed. Matching is a case-sensitive substring
 * test, not a prefix test.
 */
package app.editor;

import android.content.Context;
import android.util.Log;

import settings.AppSettings;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calvevan.codeutils.util.Utils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import analysis.TextAnalysis;
import app.console.LogManager;
import app.text.model.Symbol;

import lang.EnglishLanguage;

import language.CompletionSource;

public class CodeCompletionProvider implements CompletionSource {

    /**
     * Group 1 is a letter-only word plus a dot and group 2 is the trailing identifier, both
     * anchored at the end of the text. For example, "Math.ab" gives Math and ab, while "obj2.x"
     * gives only x because group 1 allows no digits.
     */
    private static final Pattern TOKEN_PATTERN = Pattern.compile("([\\u4e00-\\u9fa5_A-Za-z]+\\.)?([\\u4e00-\\u9fa5_a-zA-Z][\\u4e00-\\u9fa5_a-zA-Z0-9_]*)?$");

    private CompletionModule completionData = null;
    private String qualifier = null;
    private String prefix = null;

	public CodeCompletionProvider(){
		loadModule(Utils.getApp());
	}
	
	/**
	 * Picks the English or Chinese asset by the current script language; if opening it throws,
	 * completionData stays null and every request returns an empty list.
	 */
	private void loadModule(Context context) {
        try {
            completionData = new Gson().fromJson(
					new InputStreamReader(
					context.getAssets().open(
					"script/codeCompletion/Module-" + ((AppSettings.getScriptLanguage() instanceof EnglishLanguage) ? "en" : "zh") + ".json")),
					new TypeToken<CompletionModule>() {}.getType());
        } catch (IOException e) {
			LogManager.getInstance().getSystemConsole().error(e);
            e.printStackTrace();
        }
    }

    private void parseInput(String line) {
        Matcher matcher = TOKEN_PATTERN.matcher(line);
        if (matcher.find()) {
            if (matcher.groupCount() == 2) {
                String g = matcher.group(1);
                // Drops the trailing dot from group 1, so "Math." yields qualifier Math and, with
                // nothing after it, a null prefix.
                qualifier = g != null ? g.substring(0, g.length() - 1) : null;
                prefix = matcher.group(2);
            } else {
                qualifier = null;
                prefix = matcher.group(1);
            }
        } else {
            prefix = qualifier = null;
        }
    }

    private ClassInfo findClass(String name) {
        for (ClassInfo clazz : completionData.getClasses()) {
            if (clazz.getName().equals(name)) {
                return clazz;
            }
        }
        return null;
    }

    @Override
    public List<Symbol> getAutoCompleteItems(String prefix, boolean identifier, TextAnalysis.Result text, int index) {
        List<Symbol> symbols = new ArrayList<Symbol>();

        if (completionData == null) {
            return symbols;
        }

        // The parameter shadows the field; parsing fills this.prefix, which the rest of the method
        // uses.
        parseInput(prefix);
		Log.d("getAutoCompleteItems", qualifier + "->" + this.prefix);

		if (qualifier == null) {
			if (this.prefix == null) {
				return symbols;
			}
			for (String keyword : completionData.getKeywords()) {
				if (keyword.contains(this.prefix)) {
					symbols.add(new Symbol(keyword, "", 0));
				}
			}

			for (FieldInfo field : completionData.getVariables()) {
				if (field.getName().contains(this.prefix)) {
					symbols.add(new Symbol(field.getName(), field.getDescription(), 0));
				}
			}

			for (ClassInfo clsInfo : completionData.getClasses()) {
				if (clsInfo.getName().contains(this.prefix)) {
					symbols.add(new Symbol(clsInfo.getName(), "", 0));
				}
			}

			for (MethodInfo method : completionData.getFunctions()) {
				if (method.getName().contains(this.prefix)) {
					// Functions get "()" appended and a last Symbol argument of 1; every other
					// entry uses 0.
					symbols.add(new Symbol(method.getName() + "()", method.getDescription(), 1));
				}
			}
		} else {
			// An unknown qualifier finds no class and yields an empty list; a null prefix, as
			// after "Math.", lists every field and method of the class.
			ClassInfo clsInfo = findClass(qualifier);

			if (clsInfo != null) {

				for (FieldInfo field : clsInfo.getFields()) {
					if(this.prefix==null || field.getName().contains(this.prefix)) symbols.add(new Symbol(qualifier  + "." + field.getName(), field.getDescription(), 0));

				}

				for (MethodInfo method : clsInfo.getMethods()) {
					if(this.prefix==null || method.getName().contains(this.prefix)) symbols.add(new Symbol(qualifier  + "." + method.getName() + "()", method.getDescription(), 1));
				}
			}
		}

        return symbols;
    }
}
