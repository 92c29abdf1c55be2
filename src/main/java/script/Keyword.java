package script;

import lang.EnglishLanguage;

/**
 * The keywords of the script language in the language in use. Index: 0 Var, 1 true, 2 false,
 * 3 null, 4 If, 5 Then, 6 Else, 7 EndIf, 8 ElseIf, 9 While, 10 EndWhile, 11 EndFor, 12 For,
 * 13 EndSub, 14 Sub, 15 And, 16 Or, 17 Break, 18 Return, 19 Export.
 */
public class Keyword {
    public static final Keyword DEFAULT = new Keyword("变量", "真", "假", "空", "如果", "则", "否则",
            "结束如果", "否则如果", "条件循环", "结束条件循环", "结束计次循环", "计次循环", "结束子程序", "子程序",
            "并且", "或者", "退出", "返回", "导出");
    public static final Keyword ALTERNATE = new EnglishLanguage();

    private static Keyword language = DEFAULT;

    private final String[] words;

    protected Keyword(String... words) {
        this.words = words;
    }

    public static void setLanguage(Keyword keyword) {
        language = keyword;
    }

    public static void reload(Keyword keyword) {
        setLanguage(keyword);
    }

    public static String get(int index) {
        return language.words[index];
    }

    public static String text(int index) {
        return get(index);
    }

    public static String fromCode(int index) {
        return get(index);
    }
}
