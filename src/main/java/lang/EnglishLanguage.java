package lang;

import script.Keyword;

/** The English keywords, the alternate script language. */
public class EnglishLanguage extends Keyword {
    public EnglishLanguage() {
        super("var", "true", "false", "null", "if", "then", "else", "endIf", "elseIf", "while",
                "endWhile", "endFor", "for", "endSub", "sub", "and", "or", "break", "return", "export");
    }
}
