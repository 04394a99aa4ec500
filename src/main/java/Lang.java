// Words used by LineFormatter to turn a record line (name,code,amount,item)
// into text: labels[0] joins the amount and the item, labels[1..6] name the
// record codes 0..5.
final class Lang {
	static String[] labels = { "x", " bought", "sold", "gave", "received", " dropped", "used" };
}
