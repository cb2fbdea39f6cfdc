/*
 * Extends Pair with a third final value, so a Triplet also passes as a Pair.
 */
package tech.quarevex.cah.common.tuple;

/**
 * Three values kept together.
 */
public class Triplet<A, B, C> extends Pair<A, B> {
	private final C third;

	public Triplet(A first, B second, C third) {
		super(first, second);
		this.third = third;
	}

	public C getThird() {
		return third;
	}
}
