package value;

import app.model.item.Node;

/** The common base of the script's values. */
public class BaseNode extends Node {
}
