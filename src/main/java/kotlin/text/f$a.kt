package kotlin.text

internal class `f$a`(val matchResultImpl: MatchResultImpl) : AbstractCollection<MatchGroup?>(), MatchGroupCollection {

    /**
     * Group 0 is the whole match, so two capture groups give size 3.
     */
    override val size get() = matchResultImpl.matchResult.groupCount() + 1

    override fun contains(element: MatchGroup?): Boolean = super.contains(element)

    /**
     * Unmatched groups are skipped, so iteration may yield fewer items than size.
     */
    override fun iterator(): Iterator<MatchGroup?> = indices.asSequence().mapNotNull { this[it] }.iterator()

    override operator fun get(index: Int): MatchGroup? {
        val matchResult = matchResultImpl.matchResult
        val range = matchResult.range(index)
        if (range.start < 0)
            return null

        return MatchGroup(matchResultImpl.matchResult.group(index), range)
    }

    /**
     * Always returns `false`: a match always has at least group 0.
     */
    override fun isEmpty(): Boolean = false
}
