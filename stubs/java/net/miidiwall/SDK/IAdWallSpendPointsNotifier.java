// Stand-in for the Miidi offer-wall SDK's notifier.
package net.miidiwall.SDK;

public interface IAdWallSpendPointsNotifier {
	void onSpendPoints(String currencyName, Integer pointChange);

	void onFailSpendPoints();
}
