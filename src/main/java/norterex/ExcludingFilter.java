package norterex;

import java.util.Set;

/**
 * Filter accepting elements not present in the given collection.
 */
class ExcludingFilter extends PredicateFilter {
    ExcludingFilter(Set aExcluded) {
        // The set is kept by reference, so later changes to it alter what is accepted.
        excluded = aExcluded;
    }

    @Override
    protected boolean accept(Object aItem) {
        return !excluded.contains(aItem);
    }

    final Set excluded;
}//end ExcludingFilter
