// Stand-in for the platform's function id: a domain and a name.
package com.torneno.core.expr;

public record Id(Domain domain, String name) {
}
