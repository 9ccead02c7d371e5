/*
 * Gives the claim model two more names, the outer class and its nested ClaimData, both adding
 * nothing of their own.
 */
package org.valvilia.go.asynchtasks;

/**
 * The benefits claim under the names the claim pages give it: ClaimSubmission and
 * ClaimSubmission.ClaimData are the claim model (asynchtasks.claims.ClaimData), whose
 * DocumentType and nationalities they inherit.
 */
public class ClaimSubmission extends org.valvilia.go.asynchtasks.claims.ClaimData {

    public static class ClaimData extends org.valvilia.go.asynchtasks.claims.ClaimData {
    }
}
