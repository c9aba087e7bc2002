/*
 * The freestyle selection model, which hands its snippet source unchanged to the base model.
 */
package co.torrolia.android.mashing.arbitraryselection.freestyle

import co.torrolia.android.mashing.arbitraryselection.ArbitrarySelectionModel

class FreestyleArbitrarySelectionModel(
  provider: FreestyleSnippetSource
) : ArbitrarySelectionModel(provider)
