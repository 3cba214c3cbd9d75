package at.orf.orfads

/**
 * Supplies the query parameters of one ad request.
 */
interface AdParameter {
    /**
     * Keys are the parameter names, and any value may be null.
     */
    fun build(): Map<String, String?>
}
