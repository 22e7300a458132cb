// Stand-in for the Miidi offer-wall SDK's notifier.
package net.miidiwall.SDK;

public interface IAdWallGetPointsNotifier {
	void onReceivePoints(String currencyName, Integer pointBalance);

	void onFailReceivePoints();
}
