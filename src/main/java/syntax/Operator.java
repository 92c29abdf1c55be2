package syntax;

/**
 * Token types of the script lexer, which are also the operators of expressions and conditions.
 */
public enum Operator {
    None,
    Add, Reduce, Ride, Except,
    Assign, Equals, NotEquals, Greater, GreaterOrEqual, Less, LessOrEqual,
    And, Or,
    Hyphen, LeftPar, RightPar, Bracket_Left, Bracket_Right, Braces_Left, Braces_Right,
    Colon, Comma, Point,
    String, Number, Double, Boolean, Null, Identification,
    Comment, Config,
    Var, If, Then, Else, ElseIf, EndIf, While, EndWhile, For, EndFor, Sub, EndSub,
    Break, Return, Export
}
