/*
 * Maps a distance index to a zone letter with its monthly and 10-ride fares. getTicketPrice is the
 * call that sets all three values, so getZone and get10RidePrice report them only after it has
 * run.
 */
package com.dormenia.metra;

public class TicketPrice {
	private String zone = "A";
	double tenRidePrice;
	double monthlyPrice;
	int distance;
	
	public TicketPrice(int distance) {
		this.distance = distance;
	}
	
	String getZone() {
		return zone;
	}
	
	double get10RidePrice() {
		return tenRidePrice;
	}
	
	double getTicketPrice() {
		// Indexes 0 through 7 select zones A through H. Any other index leaves the previous
		// values, which start as zone A with both prices at 0.
		switch (distance) {
		case 0: monthlyPrice=116.00; tenRidePrice = 38.00; zone="A"; break;
		case 1: monthlyPrice=123.25; zone="B"; tenRidePrice = 40.50; break;
		case 2: monthlyPrice=159.50; zone="C"; tenRidePrice = 52.25; break;
		case 3: monthlyPrice=181.25; zone="D"; tenRidePrice = 59.50; break;
		case 4: monthlyPrice=195.75; zone="E"; tenRidePrice = 64.25; break;
		case 5: monthlyPrice=210.25; tenRidePrice = 69.00; zone="F"; break;
		case 6: monthlyPrice=224.75; tenRidePrice = 73.75; zone="G"; break;
		case 7: monthlyPrice=239.25; tenRidePrice = 78.50; zone="H"; break;
		default: break;
		}
		return monthlyPrice;
	}
}
