/* Stand-in for an ad SDK model type (e3.c_2) that kZ names: not served; carries nothing. */
package e3;

public class c_2 {
}
