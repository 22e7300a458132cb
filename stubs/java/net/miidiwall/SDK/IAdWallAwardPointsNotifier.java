// Stand-in for the Miidi offer-wall SDK's notifier.
package net.miidiwall.SDK;

public interface IAdWallAwardPointsNotifier {
	void onAwardPoints(String currencyName, Integer pointChange);

	void onFailAwardPoints();
}
