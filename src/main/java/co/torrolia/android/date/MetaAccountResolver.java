/*
 * Returns the account whose ID comes first in the meta list, or null when the list is null or
 * empty, the map is null, or that ID has no entry.
 */
package co.torrolia.android.date;

import co.torrolia.android.network.entities.account.Account;

import java.util.List;
import java.util.Map;

public class MetaAccountResolver {

  public static Account resolveAccountFromMeta(List<String> accountIdsFromMeta,
      Map<String, Account> accounts) {

    if (accountIdsFromMeta == null || accountIdsFromMeta.isEmpty()) {
      // diagnostic message only, it is not logged
      String message = "No account ID found in meta: " + accountIdsFromMeta;
      return null;
    }
    // Only the first ID counts; for example, ["a", "b"] with only "b" mapped yields null.
    String accountId = accountIdsFromMeta.get(0);
    if (accounts == null || accounts.get(accountId) == null) {
      // diagnostic message only, it is not logged
      String.format("Account ID %s found in meta but the entity is missing.",
          accountId);
      return null;
    }

    return accounts.get(accountId);
  }
}
