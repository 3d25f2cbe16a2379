package com.bitmovin.vastclient.internal.model

// TODO OMID can contain @id which represents the (VerificationVendorKey, VerificationParameters) tuple this VAS
//  is describing
//  It is optional on the VAST Wrapper Response.
//  The attribute may exist on both VAST Wrapper and Inline Responses. The value should match @id on
//  an OMID verification response tag.
//  @id MAY be present at most once per VAS
//  @id is ignored and will act as non-existing (ie. no validation exception) if no matching OMID xml tag is found
//  Only 1 VAS can be represented per occurrence of a tuple (Verification Vendor Key, Verification Parameters)
